package zenvador.com.parasoft.jtest.instrumentation.core.processors.line;

import zenvador.org.objectweb.asm.MethodVisitor;
import zenvador.org.objectweb.asm.Opcodes;

public class ClassMethodProcessor extends AbstractMethodProcessor {

	public ClassMethodProcessor(int api,int access, String name, String desc, String signature, String[] exceptions, InstructionsCollector collector, MethodVisitor mv, final String sInternalClassName) {
		super(api,access, name, desc, signature, exceptions, collector, mv,sInternalClassName);
	}
	
	@Override
	public void visitCode() {
		super.visitMethodInsn(Opcodes.INVOKESTATIC, _sInternalClassName, ILineInstrumentationConstants.GET_COV_ARRAY_METHOD_NAME, ILineInstrumentationConstants.GET_COV_ARRAY_DESC, false);
		super.visitCode();
	}

}
