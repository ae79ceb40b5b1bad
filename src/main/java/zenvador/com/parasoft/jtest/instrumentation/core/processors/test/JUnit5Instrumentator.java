/*
 * Recognizes Jupiter lifecycle and test methods through MethodAnnotationDetector and the
 * IJUnit5Constants descriptors. It delegates the bytecode rewrite to TestInstrumentatorHelper with
 * that recognizer. BeforeAll and AfterAll map to the class-level checks, and BeforeEach maps to
 * the per-method one.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.test;

import com.ellelia.jtest.instrumentation.data.api.IClassData;

import java.util.Collections;

import zenvador.com.parasoft.jtest.instrumentation.core.processors.test.detector.MethodAnnotationDetector;
import zenvador.org.objectweb.asm.tree.MethodNode;

/**
 * Test begin/end of JUnit 5 tests are reported by the listener, test methods themselves are not marked.
 */
class JUnit5Instrumentator implements ITestInstrumentator {

	private final IMethodRecognizer _recognizer;

	public JUnit5Instrumentator() {
		_recognizer = new JUnit5MethodRecognizer();
	}

	@Override
	public TestFramework getFramework() {
		return TestFramework.JUNIT5;
	}

	@Override
	public IMethodRecognizer getMethodRecognizer() {
		return _recognizer;
	}

	@Override
	public byte[] instrument(byte[] bytecode, String sClassFQName, IClassData classData) {
		return TestInstrumentatorHelper.instrument(bytecode, _recognizer, sClassFQName, classData);
	}

	static class JUnit5MethodRecognizer implements IMethodRecognizer {
		@Override
		public boolean isAfterClassMethod(MethodNode method) {
			// AfterEach has no matching check in the recognizer interface, so only AfterAll is
			// queried here.
			return MethodAnnotationDetector.isAnnotationPresent(method, Collections.singleton(IJUnit5Constants.AFTER_ALL));
		}

		@Override
		public boolean isBeforeClassMethod(MethodNode method) {
			return MethodAnnotationDetector.isAnnotationPresent(method, Collections.singleton(IJUnit5Constants.BEFORE_ALL));
		}

		@Override
		public boolean isBeforeMethod(MethodNode method) {
			return MethodAnnotationDetector.isAnnotationPresent(method, Collections.singleton(IJUnit5Constants.BEFORE_EACH));
		}

		@Override
		public boolean isTestMethod(MethodNode method) {
			// Any one of five descriptors is enough, so methods with @Test, @RepeatedTest,
			// @TestFactory, @TestTemplate or @ParameterizedTest all count as tests.
			return MethodAnnotationDetector.isAnnotationPresent(method, IJUnit5Constants.JUNIT5_TEST_ANNOTATIONS);
		}

		@Override
		public boolean isTestMethodInstrEnabled() {
			return false;
		}
	}

}
