/*
 * Buffers each method as a tree and reserves one new local slot, just after the parameters, for
 * the method's coverage array. Subclasses emit code that leaves the array on the stack and then
 * call this visitCode, which stores it into that slot. Every later local index at or above the
 * slot is shifted up by one. At visitEnd the buffered instructions first pass through the
 * collector to record jump targets and line labels. The whole method is then replayed through a
 * MethodInstrumentator into the writer.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.line;

import zenvador.org.objectweb.asm.Label;
import zenvador.org.objectweb.asm.MethodVisitor;
import zenvador.org.objectweb.asm.Opcodes;
import zenvador.org.objectweb.asm.Type;
import zenvador.org.objectweb.asm.tree.MethodNode;

public abstract class AbstractMethodProcessor extends MethodNode {

	private final InstructionsCollector _collector;
	private final MethodVisitor _writer;
	protected final String _sInternalClassName;
	protected final int _localVariableNum;

	protected AbstractMethodProcessor(int api, int access, String name, String desc, String signature, String[] exceptions, InstructionsCollector collector, MethodVisitor mv, final String sInternalClassName) {
		super(api, access, name, desc, signature, exceptions);
		_collector = collector;
		_writer = mv;
		_sInternalClassName=sInternalClassName;
		// Slot 0 holds this in instance methods, and long and double arguments take two slots,
		// e.g. an instance method (JI)V gives 1+2+1 = 4.
		int position = ((Opcodes.ACC_STATIC & access) == 0) ? 1 : 0;
		Type[] argumentTypes = Type.getArgumentTypes(desc);
		for (Type t : argumentTypes) { // obliczanie miejsca nowej zmiennej
			position += t.getSize();
		}
		_localVariableNum = position;
	}

	@Override
	public void visitCode() {
		// Goes through super, not the overridden visitVarInsn, because this is the new slot
		// itself; routing it through correctLocalVariable would move it to slot+1.
		super.visitVarInsn(Opcodes.ASTORE, _localVariableNum); //do not correct var index!!! 
		super.visitCode();
	}
	
	@Override
	public final void visitVarInsn(int opcode, int var) {
		super.visitVarInsn(opcode, correctLocalVariable(var));
	}

	@Override
	public final void visitIincInsn(int var, int increment) {
		super.visitIincInsn(correctLocalVariable(var), increment);
	}
	
	@Override
	public final void visitLocalVariable(String name, String desc, String signature, Label start, Label end, int index) {
		super.visitLocalVariable(name, desc, signature, start, end, correctLocalVariable(index));
	}
	
		
	private int correctLocalVariable(int var) {
		// E.g. with the reserved slot at 4, original local 4 becomes 5, while local 3 stays 3.
		return var >= _localVariableNum ? var + 1 : var;
	}

	@Override
	public void visitEnd() {
		instructions.accept(_collector); // przekierowanie instrukcji do "collectora"
		accept(new MethodInstrumentator(Opcodes.ASM9, _writer, _collector.getMethodData(), _localVariableNum)); // adds the coverage array stores
		super.visitEnd();
	}

}
