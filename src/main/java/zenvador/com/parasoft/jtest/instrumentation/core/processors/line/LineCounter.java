/*
 * A pre-scan class visitor that counts the methods it visits and tracks the highest source line
 * number seen in any of them. The results stay at -1 and 0 when there are no line numbers or no
 * methods. Neither counter is reset, so both accumulate over everything this instance visits.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.line;

import zenvador.org.objectweb.asm.ClassVisitor;
import zenvador.org.objectweb.asm.Label;
import zenvador.org.objectweb.asm.MethodVisitor;
import zenvador.org.objectweb.asm.Opcodes;

public class LineCounter extends ClassVisitor {

	private int _maxLineNumber = -1;
	private int _methodQuantity = 0;

	public LineCounter() {
		super(Opcodes.ASM9);
	}

	public int getMaxLineNumber() {
		return _maxLineNumber;
	}

	public int getMethodQuantity() {
		return _methodQuantity;
	}

	@Override
	public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
		_methodQuantity++;
		return new MethodVisitorAdapter();
	}

	private class MethodVisitorAdapter extends MethodVisitor {
		
		
		public MethodVisitorAdapter() {
			super(Opcodes.ASM9);
			
		}

		@Override
		public void visitLineNumber(int line, Label start) {
			if (line > _maxLineNumber) {
				_maxLineNumber = line;
			}
			super.visitLineNumber(line, start);
		}
		
		
		
	}

}
