/*
 * Adds line-coverage support to a class in single-session mode, where the coverage array is cached
 * in the class and refreshed only when a global sequence number changes. Methods are routed
 * through a ClassMethodProcessor as in the multi-session variant, but without the interface flag.
 * At visitEnd the class gains four static fields and a private static __get_cov_array. The
 * constructor flag picks whether that method gets its array through a shared handler object or
 * through a direct static call into CoverageStorage.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.line.single;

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
import zenvador.org.objectweb.asm.Label;
import zenvador.org.objectweb.asm.MethodVisitor;
import zenvador.org.objectweb.asm.Opcodes;
import zenvador.org.objectweb.asm.util.CheckMethodAdapter;

public class SingleSessionClassInstrumentator extends AbstractClassInstrumentator {

	public SingleSessionClassInstrumentator(ClassVisitor cv, String sInternalClassname, int classNumber, int maxLineNumber, boolean bRuntimeCoverageHandler) {
		super(cv, sInternalClassname, classNumber, maxLineNumber, bRuntimeCoverageHandler);
	}

	@Override
	public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
		MethodVisitor mv = super.visitMethod(access, name, desc, signature, exceptions);
		CheckMethodAdapter adapter = new CheckMethodAdapter(mv);
		adapter.version = _javaVersion;

		RuntimeLogger.debug("Visiting method: " + name);
		final EmptyMV visitor = new EmptyMV(Opcodes.ASM9);
		InstructionsCollector collector = new InstructionsCollector(Opcodes.ASM9, visitor);
		AbstractMethodProcessor methodProcessor = new ClassMethodProcessor(Opcodes.ASM9, access, name, desc, signature, exceptions, collector,
				adapter, _sInternalClassname);
		return methodProcessor;

	}
	
	@Override
	public void visitEnd() {
		addClassFields();
		addInitMethod();
		super.visitEnd();
	}
	
	@Override
	protected void addInitMethod() {
		// Runtime-handler branch: compare the class's __sequence with the global __sequenceNumber
		// and return the cached __coverage_array on a match. For example, with both at 3 the
		// cached array is returned; once __sequenceNumber becomes 4 the next call rebuilds the
		// array and stores 4 into __sequence, so later calls hit the cache again.
		if (_bRuntimeCoverageHandler) {
			RuntimeLogger.debug("Adding method (runtime) __get_cov_array");
			MethodVisitor mv = cv.visitMethod(ACC_SYNTHETIC+ACC_STATIC+ACC_PRIVATE, "__get_cov_array", "()[Z", null, null);
			mv.visitCode();
			mv.visitFieldInsn(GETSTATIC, _sInternalClassname, "__sequence", "I");
			mv.visitFieldInsn(GETSTATIC, "java/util/EmptyStackException", "__sequenceNumber", "I");
			Label l1 = new Label();
			mv.visitJumpInsn(IF_ICMPNE, l1);
			mv.visitFieldInsn(GETSTATIC, _sInternalClassname, "__coverage_array", "[Z");
			mv.visitInsn(ARETURN);
			mv.visitLabel(l1);
			// The frame at l1 has no locals and an empty stack: the method is static with no
			// parameters and IF_ICMPNE has consumed both ints.
			mv.visitFrame(F_NEW, 0, new Object[] {}, 0, new Object[] {});
			// As in multi-session mode, the handler receives an Object[2] of boxed class number
			// and max line through equals, and element 0 is then read back as boolean[]; DUP_X1
			// keeps the array under the handler across that call.
			mv.visitFieldInsn(GETSTATIC, "java/util/UnknownFormatFlagsException", "__coverage_handler", "Ljava/lang/Object;");
			mv.visitInsn(ICONST_2);
			mv.visitTypeInsn(ANEWARRAY, "java/lang/Object");
			mv.visitInsn(DUP);
			mv.visitInsn(ICONST_0);
			mv.visitTypeInsn(NEW, "java/lang/Integer");
			mv.visitInsn(DUP);
			AsmUtil.push(mv, _classNumber);
			mv.visitMethodInsn(INVOKESPECIAL, "java/lang/Integer", "<init>", "(I)V", false);
			mv.visitInsn(AASTORE);
			mv.visitInsn(DUP);
			mv.visitInsn(ICONST_1);
			AsmUtil.push(mv, _maxLineNumber);
			mv.visitMethodInsn(INVOKESTATIC, "java/lang/Integer", "valueOf", "(I)Ljava/lang/Integer;", false);
			mv.visitInsn(AASTORE);
			mv.visitInsn(DUP_X1);
			mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Object", "equals", "(Ljava/lang/Object;)Z", false);
			mv.visitInsn(POP);
			mv.visitInsn(ICONST_0);
			mv.visitInsn(AALOAD);
			mv.visitTypeInsn(CHECKCAST, "[Z");
			// DUP keeps the array as the return value while a copy is stored into
			// __coverage_array; __sequence is updated only after that store.
			mv.visitInsn(DUP);
			mv.visitFieldInsn(PUTSTATIC, _sInternalClassname, "__coverage_array", "[Z");
			mv.visitFieldInsn(GETSTATIC, "java/util/EmptyStackException", "__sequenceNumber", "I");
			mv.visitFieldInsn(PUTSTATIC, _sInternalClassname, "__sequence", "I");
			mv.visitInsn(ARETURN);
			mv.visitMaxs(3, 3);
			mv.visitEnd();
		} else {
			// Direct branch: the same cache check, but a miss asks
			// CoverageStorage.getCoverageArrayImpl for the array, with the boxed class number and
			// max line as arguments.
			RuntimeLogger.debug("Adding method __get_cov_array");
			MethodVisitor mv = cv.visitMethod(ACC_SYNTHETIC+ACC_STATIC+ACC_PRIVATE, "__get_cov_array", "()[Z", null, null);
			mv.visitCode();
			mv.visitFieldInsn(GETSTATIC, _sInternalClassname, "__sequence", "I");
			mv.visitFieldInsn(GETSTATIC, "zenvador/com/parasoft/jtest/runtime/CoverageStorage", "__sequenceNumber", "I");
			Label l1 = new Label();
			mv.visitJumpInsn(IF_ICMPNE, l1);
			mv.visitFieldInsn(GETSTATIC, _sInternalClassname, "__coverage_array", "[Z");
			mv.visitInsn(ARETURN);
			mv.visitLabel(l1);
			mv.visitFrame(F_NEW, 0, new Object[] {}, 0, new Object[] {});
			mv.visitTypeInsn(NEW, "java/lang/Integer");
			mv.visitInsn(DUP);
			AsmUtil.push(mv, _classNumber);
			mv.visitMethodInsn(INVOKESPECIAL, "java/lang/Integer", "<init>", "(I)V", false);
			AsmUtil.push(mv, _maxLineNumber);
			mv.visitMethodInsn(INVOKESTATIC, "java/lang/Integer", "valueOf", "(I)Ljava/lang/Integer;", false);
			mv.visitMethodInsn(INVOKESTATIC, "zenvador/com/parasoft/jtest/runtime/CoverageStorage", "getCoverageArrayImpl", "(Ljava/lang/Integer;Ljava/lang/Integer;)[Z", false);
			mv.visitInsn(DUP);
			mv.visitFieldInsn(PUTSTATIC, _sInternalClassname, "__coverage_array", "[Z");
			mv.visitFieldInsn(GETSTATIC, "zenvador/com/parasoft/jtest/runtime/CoverageStorage", "__sequenceNumber", "I");
			mv.visitFieldInsn(PUTSTATIC, _sInternalClassname, "__sequence", "I");
			mv.visitInsn(ARETURN);
			mv.visitMaxs(0, 0);
			mv.visitEnd();
		}
	}
	
	@Override
	protected void addClassFields() {
		{
			RuntimeLogger.debug("Adding field: __max_lines");
			// __max_lines and __class_id get constant values, so each reads as the number fixed at
			// instrumentation time.
			FieldVisitor fv = cv.visitField(ACC_STATIC+ACC_SYNTHETIC+ACC_FINAL+ACC_PRIVATE, "__max_lines", "I", null, _maxLineNumber);
			fv.visitEnd();
		}
		{
			RuntimeLogger.debug("Adding field: __class_id");
			FieldVisitor fv = cv.visitField(ACC_STATIC+ACC_SYNTHETIC+ACC_FINAL+ACC_PRIVATE, "__class_id", "I", null, _classNumber);
			fv.visitEnd();
		}
		{
			RuntimeLogger.debug("Adding field: __sequence");
			// __sequence starts at 0 and __coverage_array at null, so on the first call the cache
			// path is taken only when __sequenceNumber is also 0, and it then returns the null
			// array; any other value forces a fetch.
			FieldVisitor fv = cv.visitField(ACC_SYNTHETIC+ACC_STATIC+ACC_PRIVATE, "__sequence", "I", null, 0);
			fv.visitEnd();
		}
		{
			RuntimeLogger.debug("Adding field: __coverage_array");
			FieldVisitor fv = cv.visitField(ACC_SYNTHETIC+ACC_STATIC+ACC_PRIVATE, "__coverage_array", "[Z", null, null);
			fv.visitEnd();
		}
	}

}
