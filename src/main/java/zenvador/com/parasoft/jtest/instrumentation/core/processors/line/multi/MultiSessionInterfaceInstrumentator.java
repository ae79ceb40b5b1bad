/*
 * Variant for interfaces: the added fields are public, as the JVM requires of interface fields,
 * and method processors are told they work inside an interface.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.line.multi;

import static zenvador.org.objectweb.asm.Opcodes.ACC_PUBLIC;

import zenvador.org.objectweb.asm.ClassVisitor;

public class MultiSessionInterfaceInstrumentator extends MultiSessionClassInstrumentator {

	public MultiSessionInterfaceInstrumentator(ClassVisitor cv, String sInternalClassname, int classNumber, int maxLineNumber) {
		super(cv, sInternalClassname, classNumber, maxLineNumber);
	}

	@Override
	protected void addClassFields() {
		addClassFields(ACC_PUBLIC);
	}

	@Override
	protected boolean isInterface() {
		return true;
	}
	
}
