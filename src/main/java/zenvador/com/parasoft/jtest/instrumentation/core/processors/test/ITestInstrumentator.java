package zenvador.com.parasoft.jtest.instrumentation.core.processors.test;

import com.ellelia.jtest.instrumentation.data.api.IClassData;

import zenvador.org.objectweb.asm.tree.MethodNode;

/**
 * Per-framework strategy that recognizes test and lifecycle methods and rewrites a test class's
 * bytecode.
 */
public interface ITestInstrumentator {

	TestFramework getFramework();

	IMethodRecognizer getMethodRecognizer();

	/**
	 * @return instrumented bytecode or <code>null</code> if the class contains no test method
	 */
	byte[] instrument(byte[] classBytes, String sClassFQName, IClassData classData);

	/**
	 * Classifies the methods of a test class by role. There is no check for after-each methods.
	 */
	interface IMethodRecognizer {

		boolean isTestMethod(MethodNode methodNode);

		/**
		 * @return <code>true</code> if test methods should be marked with test begin event
		 */
		boolean isTestMethodInstrEnabled();

		boolean isAfterClassMethod(MethodNode methodNode);

		boolean isBeforeClassMethod(MethodNode methodNode);

		boolean isBeforeMethod(MethodNode methodNode);
	}

	interface IMethodInstrumentator {

		void instrumentAfterClass(MethodNode methodNode);

		void instrumentBeforeClass(MethodNode methodNode);

		void instrumentBeforeMethod(MethodNode methodNode);

		/**
		 * The class id is taken as a long here.
		 */
		void addRuntimeTestInfo(MethodNode methodNode, long classId);

		void instrumentTestMethod(MethodNode methodNode, String sTestId);
	}
}
