package zenvador.com.parasoft.jtest.instrumentation.core.processors.line;

import zenvador.org.objectweb.asm.MethodVisitor;
import zenvador.org.objectweb.asm.Opcodes;

public class InterfaceMethodProcessor extends AbstractMethodProcessor {

	public InterfaceMethodProcessor(int api, int access, String name, String desc, String signature, String[] exceptions, InstructionsCollector collector, MethodVisitor mv, final String sInternalClassName) {
		super(api, access, name, desc, signature, exceptions, collector, mv, sInternalClassName);
	}

	@Override
	public void visitCode() {
		// Only the interface's static initializer creates the two static arrays, each of length
		// one, ahead of fetching the coverage array.
		if ("<clinit>".equals(name)) {
			/*
			 * static initializer of an interface gets:
			 * 
			 *  __sequence = new int[1];
			 *  __coverage_array = new boolean[1][];
			 */
			visitInsn(Opcodes.ICONST_1); // 1 -> stack
			visitIntInsn(Opcodes.NEWARRAY, Opcodes.T_INT);
			visitFieldInsn(Opcodes.PUTSTATIC, _sInternalClassName, "__sequence", "[I"); // __sequence
			visitInsn(Opcodes.ICONST_1); // 1 -> stack
			// Outer array of boolean[] rows; its single row is left null here.
			visitTypeInsn(Opcodes.ANEWARRAY, "[Z");
			visitFieldInsn(Opcodes.PUTSTATIC, _sInternalClassName, "__coverage_array", "[[Z");  //__coverage_array
			
		}
		
		// coverage array for this method, stored to the local variable in super.visitCode()
		super.visitMethodInsn(Opcodes.INVOKESTATIC, _sInternalClassName, ILineInstrumentationConstants.GET_COV_ARRAY_METHOD_NAME, ILineInstrumentationConstants.GET_COV_ARRAY_DESC, true);
	
		// Must come after the invokestatic above, so the returned array is on the stack for the
		// store emitted in the parent class.
		super.visitCode();
	}

}
