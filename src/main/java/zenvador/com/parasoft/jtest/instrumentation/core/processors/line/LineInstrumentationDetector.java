/*
 * Tells whether a class is already line-instrumented by parsing its bytecode and looking for a
 * method with the coverage-array getter's name. Any such method counts, whatever its descriptor.
 * The File overload reads the bytes first and then delegates to the byte-array overload.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.line;

import java.io.File;

import zenvador.com.parasoft.jtest.instrumentation.core.io.ManipulationUtil;
import zenvador.org.objectweb.asm.ClassReader;
import zenvador.org.objectweb.asm.ClassVisitor;
import zenvador.org.objectweb.asm.MethodVisitor;
import zenvador.org.objectweb.asm.Opcodes;

class LineInstrumentationDetector {

	/**
	 * Parsuje bytecode klasy i sprwdza czy było już wykonane instrumentowanie
	 */
	static boolean isInstrumented(byte[] abClazz) {
		ClassReader reader = new ClassReader(abClazz);
		DetectorHelper visitor = new DetectorHelper(Opcodes.ASM9);
		// Flags 0 means full parsing, but because the visitor returns no method visitors, only the
		// method headers are examined.
		reader.accept(visitor, 0);
		return visitor.wasInstrumented();
	}

	static boolean isInstrumented(File clazz){
    	return isInstrumented(ManipulationUtil.readBytecode(clazz));
    }
	    
	
	private final static class DetectorHelper extends ClassVisitor {

		private boolean _bWasInstrumented = false;

		private DetectorHelper(int api) {
			super(api);
		}

		public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
	        if (ILineInstrumentationConstants.GET_COV_ARRAY_METHOD_NAME.equals(name)) {
	            _bWasInstrumented = true;
	        }
	        // The helper has no delegate, so this super call returns null and method bodies are
	        // skipped.
	        return super.visitMethod(access, name, desc, signature, exceptions);
	    }

		boolean wasInstrumented() {
			return _bWasInstrumented;
		}

	}

}
