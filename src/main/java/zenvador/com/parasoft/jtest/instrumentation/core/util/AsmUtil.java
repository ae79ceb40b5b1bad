/*
 * Static helper that emits int constants into ASM method bodies; the private constructor prevents
 * creating instances.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.util;

import zenvador.org.objectweb.asm.MethodVisitor;
import zenvador.org.objectweb.asm.Opcodes;

public class AsmUtil {

	private AsmUtil() {
	}

	/**
	 * Pushes an int constant with the shortest instruction.
	 */
	public static void push(MethodVisitor mv, int value) {
		// ICONST_M1 through ICONST_5 are consecutive opcodes, so adding the value to ICONST_0
		// picks the right one; for example, 3 becomes ICONST_3. 100 takes BIPUSH, 1000 takes
		// SIPUSH and 70000 takes LDC.
		if (value >= -1 && value <= 5) {
			mv.visitInsn(Opcodes.ICONST_0 + value);
		} else if (value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE) {
			mv.visitIntInsn(Opcodes.BIPUSH, value);
		} else if (value >= Short.MIN_VALUE && value <= Short.MAX_VALUE) {
			mv.visitIntInsn(Opcodes.SIPUSH, value);
		} else {
			mv.visitLdcInsn(Integer.valueOf(value));
		}
	}
}
