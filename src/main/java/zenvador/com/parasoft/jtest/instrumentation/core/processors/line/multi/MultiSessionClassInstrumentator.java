/*
 * Adds coverage support to a class during the ASM visit, where the coverage array is fetched
 * afresh from a shared handler object on every request. Each method is routed through a
 * ClassMethodProcessor that gets an instruction collector over a no-op visitor and a
 * CheckMethodAdapter in front of the next visitor. At visitEnd the class gains two static fields
 * and a private static __get_cov_array method that boxes the class number and maximum line number
 * into an array and hands it to the handler.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.line.multi;

import static zenvador.org.objectweb.asm.Opcodes.*;

import zenvador.com.parasoft.jtest.instrumentation.core.processors.common.EmptyMV;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.line.AbstractClassInstrumentator;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.line.AbstractMethodProcessor;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.line.ClassMethodProcessor;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.line.InstructionsCollector;
import zenvador.com.parasoft.jtest.instrumentation.core.util.AsmUtil;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.org.objectweb.asm.ClassVisitor;
import zenvador.org.objectweb.asm.FieldVisitor;
import zenvador.org.objectweb.asm.MethodVisitor;
import zenvador.org.objectweb.asm.Opcodes;
import zenvador.org.objectweb.asm.util.CheckMethodAdapter;

public class MultiSessionClassInstrumentator extends AbstractClassInstrumentator {

	public MultiSessionClassInstrumentator(ClassVisitor cv, String sInternalClassname, int classNumber, int maxLineNumber) {
		// The last superclass argument is fixed to true, the position where the single-session
		// variant passes its runtime-coverage-handler flag.
		super(cv, sInternalClassname, classNumber, maxLineNumber, true);
	}
	
	@Override
	public void visitEnd() {
		// Members are added before super.visitEnd because ASM accepts no further visits once the
		// class visit ends.
		addClassFields();
		addInitMethod();
		super.visitEnd();
	}
	
	@Override
	public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
		MethodVisitor mv = super.visitMethod(access, name, desc, signature, exceptions);
		CheckMethodAdapter adapter = new CheckMethodAdapter(mv);
		// The adapter is given the class file version so its checks match what that version
		// allows.
		adapter.version = _javaVersion;

		RuntimeLogger.debug("Visiting method: " + name);
		final EmptyMV visitor = new EmptyMV(Opcodes.ASM9);
		InstructionsCollector collector = new InstructionsCollector(Opcodes.ASM9, visitor);
		AbstractMethodProcessor methodProcessor = new ClassMethodProcessor(Opcodes.ASM9, access, name, desc, signature, exceptions, collector,
				adapter, _sInternalClassname, isInterface());

		return methodProcessor;
	}
	
	@Override
	protected void addInitMethod() {		
	    {
			RuntimeLogger.debug("Adding method (runtime) __get_cov_array");
			MethodVisitor mv = cv.visitMethod(ACC_SYNTHETIC+ACC_STATIC+ACC_PRIVATE, "__get_cov_array", "()[Z", null, null);
			mv.visitCode();
			// Stack trace: the handler, then an Object[2] holding the boxed class number at 0 and
			// the boxed max line at 1; DUP_X1 leaves a copy of the array beneath the handler so it
			// survives the equals call, whose boolean result is popped.
			mv.visitFieldInsn(GETSTATIC, "java/util/UnknownFormatFlagsException", "__coverage_handler", "Ljava/lang/Object;");
			mv.visitInsn(ICONST_2);
			mv.visitTypeInsn(ANEWARRAY, "java/lang/Object");
			mv.visitInsn(DUP);
			mv.visitInsn(ICONST_0);
			AsmUtil.push(mv, _classNumber);
			mv.visitMethodInsn(INVOKESTATIC, "java/lang/Integer", "valueOf", "(I)Ljava/lang/Integer;", false);
			mv.visitInsn(AASTORE);
			mv.visitInsn(DUP);
			mv.visitInsn(ICONST_1);
			AsmUtil.push(mv, _maxLineNumber);
			mv.visitMethodInsn(INVOKESTATIC, "java/lang/Integer", "valueOf", "(I)Ljava/lang/Integer;", false);
			mv.visitInsn(AASTORE);
			mv.visitInsn(DUP_X1);
			mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Object", "equals", "(Ljava/lang/Object;)Z", false);
			mv.visitInsn(POP);
			// Element 0 is cast to boolean[], so the handler's equals must have replaced the
			// Integer stored there; otherwise CHECKCAST throws ClassCastException.
			mv.visitInsn(ICONST_0);
			mv.visitInsn(AALOAD);
			mv.visitTypeInsn(CHECKCAST, "[Z");
			mv.visitInsn(ARETURN);
			mv.visitMaxs(0, 0);
			mv.visitEnd();
		}
	}
	
	protected boolean isInterface() {
		return false;
	}

	@Override
	protected void addClassFields() {
		addClassFields(Opcodes.ACC_PRIVATE);
	}
	
	protected void addClassFields(int visibility) {
		{
			RuntimeLogger.debug("Adding field: __max_lines");
			FieldVisitor fv = cv.visitField(ACC_STATIC+ACC_SYNTHETIC+ACC_FINAL+visibility, "__max_lines", "I", null, null);
			fv.visitEnd();
		}
		{
			RuntimeLogger.debug("Adding field: __class_id");
			FieldVisitor fv = cv.visitField(ACC_STATIC+ACC_SYNTHETIC+ACC_FINAL+visibility, "__class_id", "I", null, null);
			fv.visitEnd();
		}
	}
}
