package zenvador.com.parasoft.jtest.instrumentation.core.processors.test;

import com.ellelia.jtest.instrumentation.data.api.IClassData;

public class TestInstrumentatorFactory {

  /**
   * @param framework
   * @return instrumentator for the given framework; for any framework other than JUNIT3, JUNIT4, JUNIT5 and TEST_NG,
   *         returns instance of the instrumentator configured so it does not recognize any test accordingly
   * @see TestFramework#TEST_NG
   */
  public static ITestInstrumentator getTestInstrumentatorFor(TestFramework framework) {
    switch (framework) {
    case JUNIT3:
      return new JUnit3Instrumentator();
    case JUNIT4:
      return new JUnit4Instrumentator();
    case JUNIT5:
      return new JUnit5Instrumentator();
    case TEST_NG:
      return new TestNGInstrumentator();
    default:
      // Any other value, including UNRECOGNIZED, gets a no-op instrumentator, while a null
      // framework makes the switch throw NullPointerException.
      return new EmptyInstrumentator();
    }
  }

  private static class EmptyInstrumentator implements ITestInstrumentator {
    @Override
    public TestFramework getFramework() {
      return TestFramework.UNRECOGNIZED;
    }

    @Override
    public IMethodRecognizer getMethodRecognizer() {
      // There is no recognizer, so callers must check for null before asking it about methods.
      return null;
    }

    @Override
    public byte[] instrument(byte[] bytecode, String sClassFQName, IClassData classData) {
      // Null means no instrumented bytecode, the same result the helper gives for a class with no
      // test methods.
      return null;
    }
  }
}
