/*
 * Recognizes JUnit 4 lifecycle and test methods by the presence of one annotation descriptor from
 * IJUnit4Constants. It hands the bytecode rewrite to TestInstrumentatorHelper with that
 * recognizer. Each check wraps its descriptor in a one-element set for MethodAnnotationDetector.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.test;

import com.ellelia.jtest.instrumentation.data.api.IClassData;

import java.util.Collections;

import zenvador.com.parasoft.jtest.instrumentation.core.processors.test.detector.MethodAnnotationDetector;
import zenvador.org.objectweb.asm.tree.MethodNode;

/**
 * Test begin/end of JUnit 4 tests are reported by the listener, test methods themselves are not marked.
 */
class JUnit4Instrumentator implements ITestInstrumentator {

	private final IMethodRecognizer _recognizer;

	public JUnit4Instrumentator() {
		_recognizer = new JUnit4MethodRecognizer();
	}

	@Override
	public TestFramework getFramework() {
		return TestFramework.JUNIT4;
	}

	@Override
	public IMethodRecognizer getMethodRecognizer() {
		return _recognizer;
	}

	@Override
	public byte[] instrument(byte[] bytecode, String sClassFQName, IClassData classData) {
		return TestInstrumentatorHelper.instrument(bytecode, _recognizer, sClassFQName, classData);
	}

	static class JUnit4MethodRecognizer implements IMethodRecognizer {
		@Override
		public boolean isAfterClassMethod(MethodNode method) {
			// The recognizer interface has no after-each check, so @After is never queried; only
			// @AfterClass maps to the after-class hook.
			return MethodAnnotationDetector.isAnnotationPresent(method, Collections.singleton(IJUnit4Constants.AFTER_CLASS));
		}

		@Override
		public boolean isBeforeClassMethod(MethodNode method) {
			return MethodAnnotationDetector.isAnnotationPresent(method, Collections.singleton(IJUnit4Constants.BEFORE_CLASS));
		}

		@Override
		public boolean isBeforeMethod(MethodNode method) {
			return MethodAnnotationDetector.isAnnotationPresent(method, Collections.singleton(IJUnit4Constants.BEFORE));
		}

		@Override
		public boolean isTestMethod(MethodNode method) {
			// Only the exact descriptor of org.junit.Test counts, so a method with only the
			// Jupiter @Test is not a test for this recognizer.
			return MethodAnnotationDetector.isAnnotationPresent(method, Collections.singleton(IJUnit4Constants.TEST));
		}

		@Override
		public boolean isTestMethodInstrEnabled() {
			return false;
		}
	}

}
