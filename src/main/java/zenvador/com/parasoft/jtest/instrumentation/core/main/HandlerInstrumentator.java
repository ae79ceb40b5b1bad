/*
 * Adds a single public static synthetic field with a configured name and type descriptor to a
 * class. instrument reads the bytes into an ASM tree, appends the field, regenerates the bytes
 * through InstrumentatorHelper and verifies them with DataHandler. If verification throws
 * anything, the failure is logged and the original bytes are returned. init, finish and
 * getConfiguration hold no state beyond the configuration given to newInstance.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.main;

import zenvador.com.parasoft.jtest.instrumentation.core.internal.api.InstrumentationConfiguration;
import zenvador.com.parasoft.jtest.instrumentation.core.util.InstrumentatorHelper;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.javax.annotation.Nonnull;
import zenvador.javax.annotation.Nullable;
import zenvador.org.objectweb.asm.ClassReader;
import zenvador.org.objectweb.asm.Opcodes;
import zenvador.org.objectweb.asm.tree.ClassNode;
import zenvador.org.objectweb.asm.tree.FieldNode;

public class HandlerInstrumentator {
    private final InstrumentationConfiguration _configuration;
    private final String _fieldName;
    private String _fieldDesc;

    private HandlerInstrumentator(final InstrumentationConfiguration configuration, String fieldName, String fieldDesc) {
        _configuration = configuration;
        _fieldName = fieldName;
        _fieldDesc = fieldDesc;
    }

    /**
     * @param configuration
     *            initialize the Instrumentator with configuration object
     * @param fieldName
     *            fieldName is the name of field to insert into tested class
     * @return new Instrumentator with passed configuration
     */
    public static HandlerInstrumentator newInstance(@Nonnull final InstrumentationConfiguration configuration,
            @Nonnull String fieldName) {
        // Without an explicit descriptor, the field is typed java.lang.Object.
        return newInstance(configuration, fieldName, "Ljava/lang/Object;"); //$NON-NLS-1$
    }

    public static HandlerInstrumentator newInstance(@Nonnull final InstrumentationConfiguration configuration,
            @Nonnull String fieldName, @Nonnull String fieldDesc) {
        return new HandlerInstrumentator(configuration, fieldName, fieldDesc);
    }

    public void finish() {
        // no flush action
    }

    public boolean init() {
        return true;
    }

    public InstrumentationConfiguration getConfiguration() {
        return _configuration;
    }

    @Nullable
    public byte[] instrument(@Nonnull final byte[] clazz) {
        byte[] instrumentedClazz = clazz;
        // process runs outside the try, so errors while parsing or regenerating the class
        // propagate to the caller; only verification failures are caught.
        byte[] temporaryCode = process(instrumentedClazz);
        try {
            RuntimeLogger.debug("Jtest: > verification begin..."); //$NON-NLS-1$
            DataHandler.verifyBytecode(temporaryCode);
            // Reached only when verification threw nothing, so new bytes are returned only after
            // they pass the check.
            instrumentedClazz = temporaryCode;
        } catch (Throwable t) {
            RuntimeLogger.error("Jtest: > HandlerInstrumentator failed!"); //$NON-NLS-1$
            RuntimeLogger.error("Jtest: > " + t.getMessage()); //$NON-NLS-1$
            RuntimeLogger.error(t);
        }
        // Either the verified new bytes or the very array that was passed in.
        return instrumentedClazz;
    }

    private byte[] process(final byte[] abOriginalBytecode) {
        final ClassReader cr = new ClassReader(abOriginalBytecode);
        final ClassNode classNode = new ClassNode();
        // EXPAND_FRAMES has ASM expand the stack map frames while reading, so the tree holds them
        // in uncompressed form.
        cr.accept(classNode, ClassReader.EXPAND_FRAMES);
        // TODO: handle collisions of names and types of the field
        final FieldNode fieldNode = new FieldNode(Opcodes.ACC_PUBLIC + Opcodes.ACC_STATIC + Opcodes.ACC_SYNTHETIC, _fieldName, _fieldDesc, null, null);
        // The new field is appended after the existing fields.
        classNode.fields.add(fieldNode);
        return InstrumentatorHelper.produceBytecode(classNode);
    }
}
