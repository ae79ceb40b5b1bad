/*
 * Drives coverage instrumentation one class at a time. processClass scans the bytes for metadata,
 * rejects some classes by throwing, stores the class data through every writer, then runs the
 * processors in order, each on the previous one's output. newInstance uses a system property and
 * the configuration to choose between this class and a BlankInstrumentator, and to pick which
 * writers and processors to create. init checks that the needed writers and processors exist, and
 * finish closes processors before writers. For classes the scanner marks as Java files, each
 * processor's output is checked with ASM before it replaces the current bytes.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.main;

import com.ellelia.jtest.instrumentation.data.api.IClassData;
import com.ellelia.jtest.instrumentation.data.api.IInstrumentationData;
import com.ellelia.jtest.instrumentation.data.api.IWriter;
import com.ellelia.jtest.instrumentation.data.implementation.InstrumentationData;
import com.ellelia.jtest.instrumentation.data.implementation.serializer.SerializersFactory;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zenvador.com.parasoft.jtest.instrumentation.core.api.ICollectedInfo;
import zenvador.com.parasoft.jtest.instrumentation.core.api.ImpactedTestsTransformationException;
import zenvador.com.parasoft.jtest.instrumentation.core.api.InterfaceTransformationException;
import zenvador.com.parasoft.jtest.instrumentation.core.api.TransformationException;
import zenvador.com.parasoft.jtest.instrumentation.core.internal.api.IProcessor;
import zenvador.com.parasoft.jtest.instrumentation.core.internal.api.InstrumentationConfiguration;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.line.LineProcessor;
import zenvador.com.parasoft.jtest.instrumentation.core.util.InstrumentatorHelper;
import zenvador.com.parasoft.jtest.instrumentation.data.util.DataFactoryProvider;
import zenvador.com.parasoft.jtest.instrumentation.util.FileUtil;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.javax.annotation.Nonnull;
import zenvador.javax.annotation.Nullable;
import zenvador.org.objectweb.asm.Opcodes;

/**
 * Instrumentator that collects class metadata and runs the configured processors sequentially
 */
public class CoreInstrumentator extends AbstractInstrumentator {
    /**
     * Shared by every processClass call; its collector is created once when the scanner is built.
     */
    private final MetadataScanner _metadataScanner;
    /**
     * Processors run in list order; the list is filled from the constructor argument.
     */
    private final List<IProcessor> _visitors = new ArrayList<>();
    /**
     * Every writer receives each accepted class's data in processClass and is finished in finish.
     */
    private final List<IWriter<IClassData>> _writers;
    /**
     * Class name prefixes that processClass refuses with ImpactedTestsTransformationException.
     */
    private static final List<String> PARASOFT_IMPACTED_IGNORED_FILES = new ArrayList<>(Arrays.asList("ParasoftImpactedTestSuite",
            "ParasoftImpactedTestSuiteRunner"));

    /**
     * Package-private; newInstance is the public way to build one.
     */
    CoreInstrumentator(final InstrumentationConfiguration configuration, final MetadataScanner metadataScanner,
            final List<IWriter<IClassData>> writers, final List<IProcessor> processors) {
        super(configuration);
        _metadataScanner = metadataScanner;
        _writers = writers;
        _visitors.addAll(processors);
    }

    /**
     * The skip property is checked first, then a configuration with no job. Both return a
     * BlankInstrumentator without creating any writers or processors.
     */
    public static AbstractInstrumentator newInstance(final InstrumentationConfiguration configuration) {
        if (skipCoverage()) {
            RuntimeLogger.debug("skipCoverage flag enabled, disabling static and dynamic coverage collecting");
            return new BlankInstrumentator(configuration);
        }
        if (configuration.isNoJobScheduled()) {
            RuntimeLogger.debug("Neither static nor dynamic coverage collecting enabled");
            return new BlankInstrumentator(configuration);
        }

        final List<IWriter<IClassData>> writers = new ArrayList<>();
        if (configuration.isCollectMetadata()) {
            // The tag is "JCMD" when JaCoCo is enabled and "CMD" otherwise. A null writer is not
            // added, and if no other writer joins the list, selfcheck then reports failure.
            final IWriter<IClassData> metadataWriter = DataFactoryProvider.createWriter(configuration.getMetadata(),
                    configuration.getSerializer(),
                    configuration.isJacocoEnabled()? "JCMD" : "CMD",
                            2);
            if (metadataWriter != null) {
                writers.add(metadataWriter);
            }
        }
        if (configuration.isInstrumentClasses()) {
            // With no runtime data directory this adds a no-op writer, so the list gains an entry
            // either way.
            writers.add(createInstrumentationDataWriter(configuration.getRuntimeData()).writer);
        }

        final List<IProcessor> visitors = new ArrayList<>();
        if (configuration.isInstrumentClasses()) {
            LineProcessor line = new LineProcessor();
            // Check if it is possible to register as visitor
            if (line.init(configuration)) {
                visitors.add(line);
            }
        }

        // The scanner gets the JaCoCo dump directory, which may be null.
        return new CoreInstrumentator(configuration, new MetadataScanner(configuration.getJacocoDumpClassesDir()), writers, visitors);
    }

    /**
     * Processors are finished before writers; DataHandler.finish skips null writers.
     */
    @Override
    public void finish() {
        // Finish all visitors
        for (IProcessor processor : _visitors) {
            processor.finish();
        }

        // Finish all writers
        _writers.forEach(writer -> DataHandler.finish(writer));
    }

    @Override
    public boolean init() {
        return selfcheck();
    }

    /**
     * The class id is the hash of the file's absolute path. The same path always yields the same
     * id, but two different paths can share one.
     */
    public byte[] processClass(@Nonnull byte[] clazz, @Nonnull File file) throws TransformationException {
        return processClass(clazz, DataHandler.getFileHashCode(file));
    }

    /**
     * Order matters: the impacted-test and interface checks throw before any writer saves, so a
     * rejected class leaves no data behind. An interface with class version 51 (Java 7) is
     * refused, while 52 (Java 8) passes. The result is whatever instrument returns, which may be
     * null.
     */
    @Override
    public byte[] processClass(@Nonnull final byte[] clazz, int classNameHash) throws TransformationException {
        // Scan for metadata and collect some information
        ICollectedInfo info = _metadataScanner.scan(clazz, classNameHash);

        // Write basic metadata
        final IClassData data = info.getData();
        final String sClassName = data.getClassName();
        if (sClassName != null && isImpactedTests(sClassName)) {
            throw new ImpactedTestsTransformationException();
        }
        if (info.isInterface()) {
            if (sClassName == null) {
                throw new InterfaceTransformationException("Unknown interface cannot be instrumented");
            }
            if (info.getClassVersion() < Opcodes.V1_8) {
                throw new InterfaceTransformationException(sClassName + " interface is compiled by Java version lower than 1.8, which is not supported");
            }
        }
        //write classData into ics
        _writers.forEach(writer -> writer.save(data));

        // Instrument value
        return instrument(clazz, info);
    }

    /**
     * Prefix match on the name as given: "ParasoftImpactedTestSuite$1" and
     * "ParasoftImpactedTestSuiteRunner" both match the first entry.
     */
    private boolean isImpactedTests(final String className) {
        for (final String impactedFileName: PARASOFT_IMPACTED_IGNORED_FILES) {
            if (className.startsWith(impactedFileName)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private byte[] instrument(@Nonnull final byte[] clazz, final ICollectedInfo info) {
        // Metadata has already been saved by this point. With JaCoCo enabled or class
        // instrumentation off, null is returned instead of modified bytes.
        if (_configuration.isJacocoEnabled() || !_configuration.isInstrumentClasses()) {
            return null;
        }
        byte[] instrumentedClazz = clazz;
        // Verification applies only when the scanner marks the class as a Java file.
        boolean shouldVerify = info.isJavaFile();
        for (IProcessor visitor : _visitors) {
            byte[] temporaryCode = visitor.process(instrumentedClazz, info);
            if (shouldVerify) {
                // A null from a processor leaves the current bytes in place, and the next
                // processor receives them.
                if (temporaryCode == null) {
                    RuntimeLogger.debug(MessageFormat.format("ClassId={0} is not modified", info.getData().getClassId()));
                    continue;
                } else {
                    try {
                        // verifyBytecode reports failure by throwing, so the assignment below
                        // happens only for bytes that passed.
                        DataHandler.verifyBytecode(temporaryCode);
                        instrumentedClazz = temporaryCode;
                        RuntimeLogger.debug(MessageFormat.format("ClassId={0} positively verified", Long.toString(info.getData().getClassId())));
                    } catch (Throwable t) {
                        // The processor output failed verification, so the original input is
                        // checked next to tell whether the input itself was already invalid. In
                        // both outcomes the current bytes are kept. The rejected output is
                        // dropped, and later processors start from the last accepted version.
                        try {
                            RuntimeLogger.warn("Class verification failed, rechecking the original bytecode");
                            DataHandler.verifyBytecode(clazz);
                            RuntimeLogger.debug(MessageFormat.format("ClassId={0} The original bytecode positively verified", info.getData().getClassId()));
                            StringBuilder sb = new StringBuilder();
                            sb.append("Jtest: > Processor failed: ").append(visitor.getName()).append(getClassInfo(info));
                            RuntimeLogger.error(sb.toString());
                            RuntimeLogger.error(t);
                            // Printed to standard output as well as to the log, followed by the
                            // stack trace.
                            System.out.println(sb);
                            //Second print is done to command line for guarantee that it will be present in logs
                            t.printStackTrace(System.out);
                        } catch (Throwable th) {
                            RuntimeLogger.warn("Verification of original bytecode failed:");
                            RuntimeLogger.warn(getClassInfo(info));
                            RuntimeLogger.warn(th);
                            continue; //to restore original class code
                        }
                    }
                }
            } else {
                // Without verification the output is taken as is, including null, and passed to
                // the next processor.
                instrumentedClazz = temporaryCode;
            }
        }
        // In debug mode the final bytecode for the class is printed.
        if (RuntimeLogger.isDebugOn()) {
            InstrumentatorHelper.printInstrumentedCode(instrumentedClazz, info.getData().getClassName());
        }
        return instrumentedClazz;
    }

    /**
     * Builds a multi-line description for log messages. Inner classes and the source file name
     * appear only when non-null.
     */
    protected String getClassInfo(final ICollectedInfo collectedInfo) {
        final IClassData data = collectedInfo.getData();
        final StringBuilder sb = new StringBuilder();
        sb.append("Instrumented class info:");
        sb.append("\nname=").append(data.getClassName());
        sb.append("\nclassId=").append(data.getClassId());
        sb.append("\nclassVersion=").append(collectedInfo.getClassVersion());
        if (data.getInnerClasses() != null) {
            sb.append("\ninner classes=").append(data.getInnerClasses());
        }
        if (data.getSourceFileName() != null) {
            sb.append("\nsourceFileName=").append(data.getSourceFileName());
        }
        return sb.toString();
    }

    /**
     * Fails when metadata collection is on but no writer exists, or when class instrumentation is
     * on but no processor registered. With both options off it succeeds.
     */
    private boolean selfcheck() {
        if (_configuration.isCollectMetadata() && _writers.isEmpty()) {
            return false; // Metadata is not initialized properly
        }
        if (_configuration.isInstrumentClasses()) {
            return _visitors.size() != 0;
        }
        return true;
    }

    /**
     * @return writer data with an auto-flush instrumentation data writer, or a no-op writer when runtimeData is null
     */
    public static InstrWriterData createInstrumentationDataWriter(final File runtimeData) {
        // With no directory, the returned writer discards everything, its init succeeds, and the
        // target file is null.
        if (runtimeData == null) {
            return new InstrWriterData(new IWriter(){

                @Override
                public void save(Object dataObject) {
                    // do nothing
                }

                @Override
                public boolean init() {
                    return true;
                }

                @Override
                public void finish() {
                    // do nothing
                }
            }, null);
        }

        // Creates the directory and any missing parents before the data file is looked up inside
        // it.
        runtimeData.mkdirs();
        final File instrumentationData = FileUtil.getOrCreateInstrumentationData(runtimeData);

        // The real writer flushes automatically and stores records with the PJSON serializer under
        // the "CID" tag.
        final IWriter<IInstrumentationData> writer = DataFactoryProvider.createAutoFlushWriter(instrumentationData,
                SerializersFactory.SERIALIZER.PJSON, "CID", 2);

        // Adapts the writer to take IClassData: each record is wrapped in InstrumentationData
        // before saving, while init and finish pass straight through.
        return new InstrWriterData(new IWriter<IClassData>() {

            @Override
            public boolean init() {
                return writer.init();
            }

            @Override
            public void finish() {
                writer.finish();
            }

            @Override
            public void save(final IClassData classData) {
                writer.save(new InstrumentationData(classData));
            }
        }, instrumentationData);
    }

    /**
     * Pairs a writer with the file it writes to; targetFile is null for the no-op writer.
     */
    public static class InstrWriterData {
        public final IWriter writer;
        public final File targetFile;
        public InstrWriterData(IWriter writer, File targetFile) {
            this.writer = writer;
            this.targetFile = targetFile;
        }
    }
}
