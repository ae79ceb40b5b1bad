/*
 * The second pass over a buffered method, which inserts coverage marks. Each mark loads the array
 * from the reserved local and stores true at index line minus one. Marks go before every jump,
 * switch, return and throw, and at labels for which the collected data reports an executed line.
 * Frames are rewritten so that the reserved slot holds the boolean array type.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.line;

import zenvador.com.parasoft.jtest.instrumentation.core.util.AsmUtil;
import zenvador.org.objectweb.asm.Label;
import zenvador.org.objectweb.asm.MethodVisitor;
import zenvador.org.objectweb.asm.Opcodes;
import zenvador.org.objectweb.asm.commons.InstructionAdapter;

class MethodInstrumentator extends InstructionAdapter {

	private final TemporaryMethodData _data;
	/**
	 * Reset to -1 after each mark, so a line is marked once until the next line number arrives;
	 * _lastVisitedLineMem survives the reset, so returns and throws can still mark their line.
	 */
	private int _lastVisitedLine = -1;
	private final int _localVariableNum;
	
	private int _lastVisitedLineMem = -1;
	
	MethodInstrumentator(int api,final MethodVisitor mv, final TemporaryMethodData temporaryMethodData, final int localVariableNum) {
		super(api,mv);
		_data = temporaryMethodData;
		_localVariableNum = localVariableNum;
	}

	@Override
	public void visitInsn(int opcode) {
		 switch (opcode) { // IRETURN=172, LRETURN=173, FRETURN=174, DRETURN=175, ARETURN=176, RETURN=177, ATHROW=191;
            case Opcodes.IRETURN:
            case Opcodes.LRETURN:
            case Opcodes.FRETURN:
            case Opcodes.DRETURN:
            case Opcodes.ARETURN:
            case Opcodes.RETURN:
            case Opcodes.ATHROW:
                addCall(_lastVisitedLineMem);
                break;
		 }
		 super.visitInsn(opcode); //przekierowanie dalej;
	}
	
	
	@Override
	public void visitJumpInsn(final int opcode, final Label label) {
		addCall(_lastVisitedLine);
		super.visitJumpInsn(opcode, label); //przekierowanie dalej;
	}

	
	@Override
	public void visitLabel(Label label) {
		if (_data.wasAnyLineExecuted(label, _lastVisitedLine)) {
			addCall(_lastVisitedLine);
		}
		super.visitLabel(label);
		
	}
	
	@Override
	public void visitLookupSwitchInsn(Label label, int[] keys, Label[] labels) {
		addCall(_lastVisitedLine);
		super.visitLookupSwitchInsn(label, keys, labels); //przekierowanie dalej;
	}
	
	@Override
	public void visitTableSwitchInsn(int min, int max, Label label, Label... labels) {
		addCall(_lastVisitedLine);
		super.visitTableSwitchInsn(min, max, label, labels); //przekierowanie dalej;
	}

		
	@Override
	public void visitLineNumber(int line, Label start) {
		_lastVisitedLine = line;
		_lastVisitedLineMem=line;
		super.visitLineNumber(line, start);
	}
	
	 @Override
	 public void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack) {
	        Object[] extendedLocals = new Object[Math.max(nLocal, _localVariableNum) + 1];
	        
	        int idx = 0;
	        int newIdx = 0;
	        for (int pos = 0; idx < nLocal || pos <= _localVariableNum; pos++) {
	            if (pos == _localVariableNum) {
	            	extendedLocals[newIdx++] = "[Z"; //wstawenie brakującej zmiennej
	            } else {
	                if (idx < nLocal) {
	                    Object t = local[idx++];
	                    extendedLocals[newIdx++] = t;
	                    if (t == Opcodes.LONG  || t == Opcodes.DOUBLE)
	                        pos++; //przesunięcie o pozycję dalej dla szerokich typów
	                } else {
	                	// Locals that end before the slot are padded with TOP, so the array lands
	                	// at its exact index.
	                	extendedLocals[newIdx++] = Opcodes.TOP;
	                }
	            }
	        }
	     
	        //przekierowaine dalej  newIdx
	        super.visitFrame(type,newIdx, extendedLocals, nStack, stack); 
	    }
	 
	 
	private void addCall(int lineNumber) {
		// Skips when no line is known, either before any line number or after a reset to -1.
		if(lineNumber<=0){
			return;
		}
		
			//dodanie wywołania do tablicy runtime
	        super.visitVarInsn(Opcodes.ALOAD, _localVariableNum);
	        AsmUtil.push(this, lineNumber - 1);
	        super.visitInsn(Opcodes.ICONST_1);
	        super.visitInsn(Opcodes.BASTORE);
	        
			_lastVisitedLine = -1; //reset
	}

}
