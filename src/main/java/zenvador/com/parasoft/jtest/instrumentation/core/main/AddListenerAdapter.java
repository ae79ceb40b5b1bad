/*
 * Rewrites JUnit runner classes so that the run method taking a RunNotifier registers a
 * JtestExecutionListener on that notifier as soon as it starts. Each visited method is passed down
 * the chain. Only the method with the exact name and descriptor is wrapped in
 * AddListenerMethodAdapter, whose onMethodEnter injects the calls. When that wrapped method ends,
 * a private static synthetic int field named JUnit4RunnerInstrumentator.INSTRUMENTED_MARKER is
 * emitted, and JUnit4RunnerInstrumentator looks for that field to avoid a second pass.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.main;

import zenvador.org.objectweb.asm.ClassVisitor;
import zenvador.org.objectweb.asm.FieldVisitor;
import zenvador.org.objectweb.asm.MethodVisitor;
import zenvador.org.objectweb.asm.Opcodes;
import zenvador.org.objectweb.asm.commons.AdviceAdapter;

public class AddListenerAdapter extends ClassVisitor {
    public AddListenerAdapter(final ClassVisitor visitor) {
        super(Opcodes.ASM9, visitor);
    }

    @Override
    public MethodVisitor visitMethod(final int access, final String name, final String desc,
            final String signature, final String[] exceptions) {
        MethodVisitor mv = super.visitMethod(access, name, desc, signature, exceptions);
        // A null visitor means the downstream visitor dropped this method, so there is nothing to
        // wrap.
        if (mv != null) {
            // Overloads of run with other parameters or return types are left alone.
            if (name.equals("run") && desc.equals("(Lorg/junit/runner/notification/RunNotifier;)V")) {
                mv = new AddListenerMethodAdapter(access, name, desc, mv);
            }
        }
        return mv;
    }

    class AddListenerMethodAdapter extends AdviceAdapter {

        public AddListenerMethodAdapter(final int access, final String name, final String desc,
                final MethodVisitor mv) {
            super(Opcodes.ASM9, mv, access, name, desc);
        }

        @Override
        public void onMethodEnter() {
            // Assumes an instance method: slot 0 holds this and slot 1 the RunNotifier argument.
            mv.visitVarInsn(Opcodes.ALOAD, 1);
            mv.visitTypeInsn(Opcodes.NEW, "zenvador/com/parasoft/jtest/runtime/junit4listeners/JtestExecutionListener");
            mv.visitInsn(Opcodes.DUP);
            // The stack is now notifier, listener: NEW pushed the object, DUP copied it, and the
            // constructor call consumed one copy.
            mv.visitMethodInsn(Opcodes.INVOKESPECIAL, "zenvador/com/parasoft/jtest/runtime/junit4listeners/JtestExecutionListener", "<init>", "()V", false);
            mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "org/junit/runner/notification/RunNotifier", "removeListener", "(Lorg/junit/runner/notification/RunListener;)V", false);

            // The same sequence repeats with a fresh listener for addListener, so removeListener
            // is always issued before addListener.
            mv.visitVarInsn(Opcodes.ALOAD, 1);
            mv.visitTypeInsn(Opcodes.NEW, "zenvador/com/parasoft/jtest/runtime/junit4listeners/JtestExecutionListener");
            mv.visitInsn(Opcodes.DUP);
            mv.visitMethodInsn(Opcodes.INVOKESPECIAL, "zenvador/com/parasoft/jtest/runtime/junit4listeners/JtestExecutionListener", "<init>", "()V", false);
            mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "org/junit/runner/notification/RunNotifier", "addListener", "(Lorg/junit/runner/notification/RunListener;)V", false);
        }


        @Override
        public void visitEnd() {
            // cv is the outer class visitor's delegate, so the marker field goes straight into the
            // class being written. It is emitted once per matching method, and a class can hold at
            // most one method with this name and descriptor.
            super.visitEnd();
            final FieldVisitor fv = cv.visitField(Opcodes.ACC_PRIVATE + Opcodes.ACC_STATIC + Opcodes.ACC_SYNTHETIC, JUnit4RunnerInstrumentator.INSTRUMENTED_MARKER, "I", null, 0);
            // Downstream visitors may return null to drop the field, in which case there is
            // nothing to end.
            if (fv != null) {
                fv.visitEnd();
            }
        }
    }
}
