/*
 * Rewrites an interface during ASM class visiting so that its methods record line coverage. Each
 * method is routed through an InterfaceMethodProcessor, and at the end the class gains four
 * synthetic static fields, a static initializer if it had none, and a __get_cov_array accessor.
 * The accessor returns the cached coverage array while the stored sequence matches the storage's
 * current sequence number. Otherwise it fetches a fresh array, caches it together with the
 * sequence number and returns it.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.line.single;

import static zenvador.org.objectweb.asm.Opcodes.*;

import zenvador.com.parasoft.jtest.instrumentation.core.processors.common.EmptyMV;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.line.AbstractClassInstrumentator;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.line.InstructionsCollector;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.line.InterfaceMethodProcessor;
import zenvador.com.parasoft.jtest.instrumentation.core.util.AsmUtil;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.org.objectweb.asm.ClassVisitor;
import zenvador.org.objectweb.asm.FieldVisitor;
import zenvador.org.objectweb.asm.Label;
import zenvador.org.objectweb.asm.MethodVisitor;
import zenvador.org.objectweb.asm.util.CheckMethodAdapter;

/**
 * Interface twin of {@link SingleSessionClassInstrumentator}: interface fields are final, so the sequence and the
 * coverage array are kept in one-element holder arrays that the interface's static initializer creates.
 */
public class SingleSessionInterfaceInstrumentator extends AbstractClassInstrumentator {

	private boolean _bHasStaticInit = false;

	public SingleSessionInterfaceInstrumentator(ClassVisitor cv, String sInternalClassname, int classNumber, int maxLineNumber, boolean bRuntimeCoverageHandler) {
		super(cv, sInternalClassname, classNumber, maxLineNumber, bRuntimeCoverageHandler);
	}

	@Override
	public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
		MethodVisitor mv = super.visitMethod(access, name, desc, signature, exceptions);
		CheckMethodAdapter adapter = new CheckMethodAdapter(mv);
		// CheckMethodAdapter checks the instructions written for the method against this class
		// file version before they reach mv.
		adapter.version = _javaVersion;

		RuntimeLogger.debug("Visiting method: " + name);
		_bHasStaticInit |= "<clinit>".equals(name);
		InstructionsCollector collector = new InstructionsCollector(ASM9, new EmptyMV(ASM9));
		return new InterfaceMethodProcessor(ASM9, access, name, desc, signature, exceptions, collector, adapter, _sInternalClassname);
	}

	@Override
	public void visitEnd() {
		if (!_bHasStaticInit) {
			RuntimeLogger.debug("Adding method <clinit>");
			// Goes through this class's own visitMethod, so the added empty initializer is wrapped
			// by an InterfaceMethodProcessor like a declared one.
			MethodVisitor mv = visitMethod(ACC_STATIC, "<clinit>", "()V", null, null);
			mv.visitCode();
			mv.visitInsn(RETURN);
			mv.visitMaxs(0, 0);
			mv.visitEnd();
		}
		// Fields and accessor are added before super.visitEnd, because in ASM a class visitor
		// accepts no more members after its end is visited.
		addClassFields();
		addInitMethod();
		super.visitEnd();
	}

	@Override
	protected void addInitMethod() {
		RuntimeLogger.debug("Adding method __get_cov_array");
		// Picks the class whose static __sequenceNumber the accessor compares against, and whose
		// getCoverageArrayImpl the non-handler path calls.
		final String sStorage = _bRuntimeCoverageHandler ? "java/util/EmptyStackException" : "zenvador/com/parasoft/jtest/runtime/CoverageStorage";
		MethodVisitor mv = cv.visitMethod(ACC_SYNTHETIC+ACC_STATIC+ACC_PUBLIC, "__get_cov_array", "()[Z", null, null);
		mv.visitCode();
		mv.visitFieldInsn(GETSTATIC, _sInternalClassname, "__sequence", "[I");
		mv.visitInsn(ICONST_0);
		mv.visitInsn(IALOAD);
		mv.visitFieldInsn(GETSTATIC, sStorage, "__sequenceNumber", "I");
		Label l1 = new Label();
		// Fast path: when the cached sequence equals the current one, the accessor returns
		// __coverage_array[0] and makes no call.
		mv.visitJumpInsn(IF_ICMPNE, l1);
		mv.visitFieldInsn(GETSTATIC, _sInternalClassname, "__coverage_array", "[[Z");
		mv.visitInsn(ICONST_0);
		mv.visitInsn(AALOAD);
		mv.visitInsn(ARETURN);
		mv.visitLabel(l1);
		// The method is static with no arguments and the stack is empty at the jump, so the frame
		// lists no locals and no stack entries.
		mv.visitFrame(F_NEW, 0, new Object[] {}, 0, new Object[] {});
		if (_bRuntimeCoverageHandler) {
			// the handler fills the first element of {class id, max line} with the coverage array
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
			// The stack holds handler and array; DUP_X1 makes it array, handler, array. After
			// equals runs and its boolean is popped, the array remains for reading element 0.
			mv.visitInsn(DUP_X1);
			mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Object", "equals", "(Ljava/lang/Object;)Z", false);
			mv.visitInsn(POP);
			mv.visitInsn(ICONST_0);
			mv.visitInsn(AALOAD);
			mv.visitTypeInsn(CHECKCAST, "[Z");
		} else {
			AsmUtil.push(mv, _classNumber);
			mv.visitMethodInsn(INVOKESTATIC, "java/lang/Integer", "valueOf", "(I)Ljava/lang/Integer;", false);
			AsmUtil.push(mv, _maxLineNumber);
			mv.visitMethodInsn(INVOKESTATIC, "java/lang/Integer", "valueOf", "(I)Ljava/lang/Integer;", false);
			// Passes the class number and maximum line as boxed Integers, for example 12 and 340,
			// and gets the boolean array back directly.
			mv.visitMethodInsn(INVOKESTATIC, sStorage, "getCoverageArrayImpl", "(Ljava/lang/Integer;Ljava/lang/Integer;)[Z", false);
		}
		// __coverage_array[0] = array; __sequence[0] = current sequence number
		mv.visitInsn(DUP);
		mv.visitFieldInsn(GETSTATIC, _sInternalClassname, "__coverage_array", "[[Z");
		// Stack goes from array, array, holder to array, holder, array, then with ICONST_0 and
		// SWAP to array, holder, 0, array. That is the order AASTORE needs, and one array is left
		// to return.
		mv.visitInsn(SWAP);
		mv.visitInsn(ICONST_0);
		mv.visitInsn(SWAP);
		mv.visitInsn(AASTORE);
		mv.visitFieldInsn(GETSTATIC, _sInternalClassname, "__sequence", "[I");
		mv.visitInsn(ICONST_0);
		mv.visitFieldInsn(GETSTATIC, sStorage, "__sequenceNumber", "I");
		mv.visitInsn(IASTORE);
		mv.visitInsn(ARETURN);
		mv.visitMaxs(0, 0);
		mv.visitEnd();
	}

	@Override
	protected void addClassFields() {
		RuntimeLogger.debug("Adding fields: __max_lines, __class_id, __sequence, __coverage_array");
		// The JVM requires interface fields to be public, static and final. __max_lines and
		// __class_id get constant values. __sequence and __coverage_array have none, so they can
		// be assigned only in the static initializer, which visitEnd makes sure exists.
		FieldVisitor fv = cv.visitField(ACC_STATIC+ACC_SYNTHETIC+ACC_FINAL+ACC_PUBLIC, "__max_lines", "I", null, _maxLineNumber);
		fv.visitEnd();
		fv = cv.visitField(ACC_STATIC+ACC_SYNTHETIC+ACC_FINAL+ACC_PUBLIC, "__class_id", "I", null, _classNumber);
		fv.visitEnd();
		fv = cv.visitField(ACC_STATIC+ACC_SYNTHETIC+ACC_FINAL+ACC_PUBLIC, "__sequence", "[I", null, null);
		fv.visitEnd();
		fv = cv.visitField(ACC_STATIC+ACC_SYNTHETIC+ACC_FINAL+ACC_PUBLIC, "__coverage_array", "[[Z", null, null);
		fv.visitEnd();
	}
}
