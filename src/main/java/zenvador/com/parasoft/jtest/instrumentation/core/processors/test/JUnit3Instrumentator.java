/*
 * Recognizes JUnit 3 test methods by their name and shape instead of annotations, and leaves the
 * bytecode rewrite to TestInstrumentatorHelper with this recognizer. Unlike the JUnit 4 and 5
 * recognizers, it enables marking test methods, and it never reports before-class or after-class
 * methods.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.test;

import com.ellelia.jtest.instrumentation.data.api.IClassData;

import zenvador.org.objectweb.asm.Opcodes;
import zenvador.org.objectweb.asm.tree.MethodNode;

class JUnit3Instrumentator implements ITestInstrumentator {

	private final IMethodRecognizer _recognizer;

	public JUnit3Instrumentator() {
		_recognizer = new JUnit3MethodRecognizer();
	}

	@Override
	public TestFramework getFramework() {
		return TestFramework.JUNIT3;
	}

	@Override
	public IMethodRecognizer getMethodRecognizer() {
		return _recognizer;
	}

	@Override
	public byte[] instrument(byte[] bytecode, String sClassFQName, IClassData classData) {
		return TestInstrumentatorHelper.instrument(bytecode, _recognizer, sClassFQName, classData);
	}

	@SuppressWarnings("nls")
	static class JUnit3MethodRecognizer implements IMethodRecognizer {

		private static final String NO_ARG_VOID_DESC = "()V";

		@Override
		public boolean isAfterClassMethod(MethodNode method) {
			return false;
		}

		@Override
		public boolean isBeforeClassMethod(MethodNode method) {
			return false;
		}

		@Override
		public boolean isBeforeMethod(MethodNode method) {
			// setUp need not be public here; it only has to be non-static with descriptor ()V.
			return isNoArgVoidInstanceMethod(method) && "setUp".equals(method.name);
		}

		@Override
		public boolean isTestMethod(MethodNode method) {
			// Example: public void testAdd() matches. A static, parameterized, non-void or
			// non-public testAdd does not, and neither does public void checkAdd().
			return isNoArgVoidInstanceMethod(method) && ((method.access & Opcodes.ACC_PUBLIC) != 0)
				&& method.name.startsWith("test");
		}

		@Override
		public boolean isTestMethodInstrEnabled() {
			return true;
		}

		private static boolean isNoArgVoidInstanceMethod(MethodNode method) {
			return ((method.access & Opcodes.ACC_STATIC) == 0) && NO_ARG_VOID_DESC.equals(method.desc);
		}
	}

}
