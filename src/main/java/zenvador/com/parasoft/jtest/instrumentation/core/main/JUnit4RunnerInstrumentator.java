/*
 * Instruments JUnit 4 runner classes by running them through AddListenerAdapter, which hooks a
 * listener into run(RunNotifier) and adds a marker field. processClass first parses the class to
 * look for that marker and returns null when it is present. Otherwise it rewrites the class with
 * ASM and returns the new bytes. Instances hold only the configuration and no state that changes
 * between calls.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.main;

import zenvador.com.parasoft.jtest.instrumentation.core.api.IInstrumentator;
import zenvador.com.parasoft.jtest.instrumentation.core.internal.api.InstrumentationConfiguration;
import zenvador.javax.annotation.Nonnull;
import zenvador.org.objectweb.asm.ClassReader;
import zenvador.org.objectweb.asm.ClassWriter;
import zenvador.org.objectweb.asm.tree.ClassNode;
import zenvador.org.objectweb.asm.tree.FieldNode;

/**
 * ASM instrumentator for JUnit runners.
 */
public class JUnit4RunnerInstrumentator implements IInstrumentator {
    @Nonnull
    private final InstrumentationConfiguration _configuration;
    /**
     * Field name written by AddListenerAdapter and looked for by isClassAlreadyInstrumented; both
     * must use this same constant.
     */
    public static final String INSTRUMENTED_MARKER = "__jtest_runner_instrumentation";

    private JUnit4RunnerInstrumentator(@Nonnull final InstrumentationConfiguration configuration) {
        _configuration = configuration;
    }

    public static JUnit4RunnerInstrumentator newInstance(@Nonnull final InstrumentationConfiguration configuration) {
        return new JUnit4RunnerInstrumentator(configuration);
    }

    @Override
    public void finish() {
    }

    @Override
    public boolean init() {
        return true;
    }

    @Override
    public byte[] processClass(@Nonnull final byte[] clazz, final int classId) {
        if (isClassAlreadyInstrumented(clazz)) {
            // null means nothing changed, which keeps a class from having the listener calls
            // injected twice.
            return null;
        }
        final ClassReader classReader = new ClassReader(clazz);
        // COMPUTE_MAXS recomputes max stack and locals, needed because the injected code pushes up
        // to three values: notifier, listener and its copy.
        final ClassWriter classWriter = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        final AddListenerAdapter classAdapter = new AddListenerAdapter(classWriter);
        // A class without a matching run method is still written out anew, but gets no marker
        // field.
        classReader.accept(classAdapter, ClassReader.EXPAND_FRAMES);
        return classWriter.toByteArray();
    }

    public InstrumentationConfiguration getConfiguration() {
        return _configuration;
    }

    /**
     * The class is parsed fully just to read its field list.
     */
    private static ClassNode fillClassTree(final byte[] abClazz) {
        final ClassReader cr = new ClassReader(abClazz);
        final ClassNode classNode = new ClassNode();
        cr.accept(classNode, 0);
        return classNode;
    }

    private static boolean isClassAlreadyInstrumented(final byte[] abClazz) {
        final ClassNode classNode = fillClassTree(abClazz);
        for (final FieldNode fieldNode : classNode.fields) {
            // Only the name is compared, not the field's type or flags.
            if (JUnit4RunnerInstrumentator.INSTRUMENTED_MARKER.equals(fieldNode.name)) {
                return true;
            }
        }
        return false;
    }
}
