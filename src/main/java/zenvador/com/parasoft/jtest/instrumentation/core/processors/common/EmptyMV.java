/*
 * A method visitor with no delegate, so every event it receives is discarded.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.common;

import zenvador.org.objectweb.asm.MethodVisitor;

public class EmptyMV extends MethodVisitor {

	public EmptyMV(int asm_version) {
		super(asm_version);
	}

}
