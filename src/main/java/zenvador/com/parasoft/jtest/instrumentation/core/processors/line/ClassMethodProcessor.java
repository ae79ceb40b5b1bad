/*
 * A method processor for classes. At the start of every method body it calls the class's static
 * coverage-array getter, which leaves the array on the stack for the base class to store in the
 * reserved local. The getter is called as an interface method only when the flag is set.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.line;

import zenvador.org.objectweb.asm.MethodVisitor;
import zenvador.org.objectweb.asm.Opcodes;

public class ClassMethodProcessor extends AbstractMethodProcessor {

	private final boolean _bInterface;

	public ClassMethodProcessor(int api,int access, String name, String desc, String signature, String[] exceptions, InstructionsCollector collector, MethodVisitor mv, final String sInternalClassName) {
		// Defaults to calling the getter as an ordinary class method.
		this(api,access, name, desc, signature, exceptions, collector, mv,sInternalClassName, false);
	}

	public ClassMethodProcessor(int api,int access, String name, String desc, String signature, String[] exceptions, InstructionsCollector collector, MethodVisitor mv, final String sInternalClassName, final boolean bInterface) {
		super(api,access, name, desc, signature, exceptions, collector, mv,sInternalClassName);
		_bInterface = bInterface; // an interface's __get_cov_array is called through an InterfaceMethodref
	}
	
	@Override
	public void visitCode() {
		super.visitMethodInsn(Opcodes.INVOKESTATIC, _sInternalClassName, ILineInstrumentationConstants.GET_COV_ARRAY_METHOD_NAME, ILineInstrumentationConstants.GET_COV_ARRAY_DESC, _bInterface);
		super.visitCode();
	}

}
