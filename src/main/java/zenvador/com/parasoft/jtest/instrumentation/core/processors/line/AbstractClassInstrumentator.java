/*
 * A base class visitor for the line-coverage instrumentators. It keeps the internal class name,
 * the class number, the highest line number and the runtime-handler flag for subclasses. It
 * records the class file version from visit, then passes the event on. Subclasses must supply the
 * code that adds the init method and the class fields.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.line;

import zenvador.org.objectweb.asm.ClassVisitor;
import zenvador.org.objectweb.asm.Opcodes;

public abstract class AbstractClassInstrumentator extends ClassVisitor {

	protected final int _classNumber;
	protected final int _maxLineNumber;
	protected final String _sInternalClassname;
	
	/**
	 * Stays -1 until visit runs; after that it holds the raw class file version.
	 */
	protected int _javaVersion = -1;
	protected boolean _bRuntimeCoverageHandler=false;

	public AbstractClassInstrumentator(ClassVisitor cv, String sInternalClassname, int classNumber,int maxLineNumber, boolean bRuntimeCoverageHandler) {
		super(Opcodes.ASM9, cv);
		_sInternalClassname = sInternalClassname;
		_classNumber = classNumber;
		_maxLineNumber = maxLineNumber;
		_bRuntimeCoverageHandler=bRuntimeCoverageHandler;
	}
	
	@Override
	public void visit(final int version, final int access, final String name, final String signature, final String superName, final String[] interfaces){
		_javaVersion = version;
		super.visit(version, access, name, signature, superName, interfaces);
	}
	
	protected abstract void addInitMethod();
	
	protected abstract void addClassFields();
}
