/*
 * Supplies TestNG support: the instrumentator reports the TEST_NG framework, owns one method
 * recognizer created at construction, and hands the bytecode together with that recognizer to
 * TestInstrumentatorHelper.instrument. The recognizer classifies a method by looking for a
 * specific TestNG annotation descriptor among the method's runtime-visible annotations.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.test;

import com.ellelia.jtest.instrumentation.data.api.IClassData;

import java.util.List;

import zenvador.org.objectweb.asm.tree.AnnotationNode;
import zenvador.org.objectweb.asm.tree.MethodNode;

class TestNGInstrumentator implements ITestInstrumentator {

  /**
   * Created once and returned by getMethodRecognizer as well as passed to instrument, so both use
   * the same recognizer.
   */
  private final IMethodRecognizer _recognizer;

  public TestNGInstrumentator() {
    _recognizer = new TestNGMethodRecognizer();
  }

  @Override
  public TestFramework getFramework() {
    return TestFramework.TEST_NG;
  }

  @Override
  public IMethodRecognizer getMethodRecognizer() {
    return _recognizer;
  }

  @Override
  public byte[] instrument(byte[] bytecode, String sClassFQName, IClassData classData) {
    return TestInstrumentatorHelper.instrument(bytecode, _recognizer, sClassFQName, classData);
  }

  static class TestNGMethodRecognizer implements IMethodRecognizer {
    @Override
    public boolean isAfterClassMethod(MethodNode method) {
      return isAnnotationPresent(method, "Lorg/testng/annotations/AfterClass;");
    }

    @Override
    public boolean isBeforeClassMethod(MethodNode method) {
      return isAnnotationPresent(method, "Lorg/testng/annotations/BeforeClass;");
    }

    @Override
    public boolean isBeforeMethod(MethodNode method) {
      return isAnnotationPresent(method, "Lorg/testng/annotations/BeforeMethod;");
    }

    @Override
    public boolean isTestMethod(MethodNode method) {
      return isAnnotationPresent(method, "Lorg/testng/annotations/Test;");
    }

    @Override
    public boolean isTestMethodInstrEnabled() {
      return true;
    }

    /**
     * Compares the JVM type descriptor exactly, so only that annotation type counts. A method with
     * no runtime-visible annotations has a null list and yields false. Only the method's own
     * annotations are read, never those on its class, and annotations not retained at runtime are
     * not in this list.
     */
    private static boolean isAnnotationPresent(MethodNode methodNode, String annotationDesc) {
      @SuppressWarnings("unchecked")
      final List<AnnotationNode> visibleAnnotations = methodNode.visibleAnnotations;
      if (visibleAnnotations == null) {
        return false;
      } else {
        for (AnnotationNode annnotationNode : visibleAnnotations) {
          if (annotationDesc.equals(annnotationNode.desc)) {
            return true;
          }
        }
        return false;
      }
    }
  }

}
