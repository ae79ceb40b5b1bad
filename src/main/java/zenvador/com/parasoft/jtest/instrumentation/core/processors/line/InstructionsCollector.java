/*
 * The first pass over a buffered method. It records every jump target label and each
 * line-number-to-label mapping into one TemporaryMethodData, which is read afterwards through
 * getMethodData. Jump and line events are not forwarded to the delegate.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.line;

import zenvador.org.objectweb.asm.Label;
import zenvador.org.objectweb.asm.MethodVisitor;
import zenvador.org.objectweb.asm.commons.InstructionAdapter;

public class InstructionsCollector extends InstructionAdapter {

	private final TemporaryMethodData _temporaryMethodData = new TemporaryMethodData();

	public InstructionsCollector(int api, MethodVisitor mv) {
		super(api, mv);
	}

	@Override
	public void visitJumpInsn(int opcode, Label label) {
		_temporaryMethodData.addJumpInstructionTarget(label);
	}

	@Override
	public void visitLineNumber(int line, Label start) {
		_temporaryMethodData.addLineLabelMapping(start, line);
	}

	public TemporaryMethodData getMethodData() {
		return _temporaryMethodData;
	}

}
