/*
 * Instruments one class file's bytes for line coverage in two ASM passes and keeps the result for
 * getOutput. A factory builds the worker with a common-superclass finder, either bound to the
 * given URIs or without any. work() first rejects classes already instrumented or whose name marks
 * a Mockito CGLIB enhancer, then runs a LineCounter pass to learn the maximum line number and
 * method count. Only when that maximum is non-negative does a second pass send the class through
 * the instrumentator's visitor into the writer. Calling getOutput before work, or after any early
 * return, yields the input bytes unchanged.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.line;

import java.net.URI;
import java.text.MessageFormat;
import java.util.List;

import zenvador.com.parasoft.jtest.instrumentation.core.api.ICollectedInfo;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.common.ModifiedClassWriter;
import zenvador.com.parasoft.jtest.instrumentation.core.util.ClassWriterUtils;
import zenvador.com.parasoft.jtest.instrumentation.core.util.InstrumentatorHelper;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.org.objectweb.asm.ClassReader;
import zenvador.org.objectweb.asm.ClassVisitor;
import zenvador.org.objectweb.asm.ClassWriter;

final class SingleClassWorker {

	private final byte[] _abClazz;
	private final ModifiedClassWriter.CommonSuperClassFinder _classFinder;
	private final ICollectedInfo _info;
	/**
	 * Stays null until the second pass finishes; getOutput relies on this to fall back to the
	 * input bytes.
	 */
	private byte[] _output = null;
	private final LineProcessor.IInstrumentator _classInstrumentator;

	private SingleClassWorker(byte[] abClazz, ICollectedInfo info, ModifiedClassWriter.CommonSuperClassFinder classFinder,
			LineProcessor.IInstrumentator classInstrumentator) {
		_abClazz = abClazz;
		_info = info;
		_classFinder = classFinder;
		_classInstrumentator = classInstrumentator;
	}

	static SingleClassWorker createWorkerFor(byte[] abClazz, ICollectedInfo info, LineProcessor.IInstrumentator classInstrumentator, List<URI> uris) {
		ModifiedClassWriter.CommonSuperClassFinder classFinder = ModifiedClassWriter.CommonSuperClassFinder.withUris(uris);
		return new SingleClassWorker(abClazz, info, classFinder, classInstrumentator);
	}

	static SingleClassWorker createWorkerFor(byte[] abClazz, ICollectedInfo info, LineProcessor.IInstrumentator classInstrumentator) {
		ModifiedClassWriter.CommonSuperClassFinder classFinder = ModifiedClassWriter.CommonSuperClassFinder.withoutURLs();
		return new SingleClassWorker(abClazz, info, classFinder, classInstrumentator);
	}

	byte[] getOutput() {
		return _output == null ? _abClazz : _output;
	}

	void work(boolean bRuntimeCoverageHandler) {
		if (LineInstrumentationDetector.isInstrumented(_abClazz)) {
			RuntimeLogger.debug(MessageFormat.format("Class {0} was already instrumented, nothing to do", new ClassReader(_abClazz).getClassName()));
			return;
		}

		ClassReader reader = new ClassReader(_abClazz);
		final String sClassName = reader.getClassName();

		if (sClassName.contains("$$EnhancerByMockitoWithCGLIB$$")) {
			return;
		}

		if (RuntimeLogger.isDebugOn()) {
			InstrumentatorHelper.printPrettyCode(_abClazz, sClassName, "original_classes");
			dumpToBinary(sClassName, "bin_classes_original", _abClazz);
		}

		// The same flag chooses EXPAND_FRAMES for both reader passes, so the counter and the
		// instrumentator see frames in one format.
		final boolean computeFrames = ClassWriterUtils.shouldComputeFrames(_info.getClassVersion());

		ClassWriter writer = ModifiedClassWriter.newWriter(reader, ClassWriter.COMPUTE_MAXS, _classFinder);
		LineCounter lineCounter = new LineCounter();
		reader.accept(lineCounter, computeFrames ? ClassReader.EXPAND_FRAMES : 0);
			
		int lineNumbers = lineCounter.getMaxLineNumber();
		int methodQuantity = lineCounter.getMethodQuantity();
		// A negative maximum means no line could be found; with methods present that is logged as
		// a warning, with none only as debug, and in both cases _output stays null.
		if (lineNumbers < 0) {
			if (methodQuantity > 0) {
				RuntimeLogger.warn(MessageFormat.format("Unable to calculate max line number for class: {0}", reader.getClassName()));
			} else {
				RuntimeLogger.debug(MessageFormat.format("Class {0} hasn't methods", reader.getClassName()));
			}
			return;
		}
		// The long id is narrowed to int for the instrumentator, so an id above Integer.MAX_VALUE
		// would wrap to a different value.
		int classId = (int) _info.getData().getClassId();
		RuntimeLogger.debug(MessageFormat.format("Calculated max line number={0}", Integer.valueOf(lineNumbers)));
		// The id is passed as a string so MessageFormat prints it without locale grouping, for
		// example 12345 rather than 12,345; the line number above goes in as an Integer and is
		// grouped.
		RuntimeLogger.debug(MessageFormat.format("Instrumenting id: {0} class name: {1}", Long.toString(classId), reader.getClassName()));

		ClassVisitor visitor = _classInstrumentator.createInstrumentator(writer, reader.getClassName(), classId, lineNumbers, bRuntimeCoverageHandler);
		reader.accept(visitor, computeFrames ? ClassReader.EXPAND_FRAMES : 0);

		_output = writer.toByteArray();

		dumpToBinary(sClassName, "bin_classes", _output);

	}
	
	private void dumpToBinary(String sClassName, String outputDir, byte[] binData) {
	}
}
