/*
 * Carries the settings for one instrumentation run: input files, optional metadata and runtime
 * data files, the classpath, which tasks to perform, and flags for the runtime coverage handler,
 * multisession coverage and JaCoCo, plus the serializer choice. Instances come from
 * InstrumentationConfigurationBuilder, and the static factories are shortcuts that fill the common
 * fields and pick the tasks. The inputs, files, tasks and JaCoCo flag are fixed at construction.
 * The classpath, serializer and the two coverage flags can still be replaced later through
 * setters.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.internal.api;

import com.ellelia.jtest.instrumentation.data.implementation.serializer.SerializersFactory;

import java.io.File;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import zenvador.javax.annotation.Nullable;
import zenvador.javax.annotation.concurrent.Immutable;

@Immutable
public class InstrumentationConfiguration {

  public enum TASK {
    COLLECT_METADATA,
    INSTRUMENT_CLASSES;

    public static Set<InstrumentationConfiguration.TASK> ALL = EnumSet.allOf(InstrumentationConfiguration.TASK.class);
  }

  private SerializersFactory.SERIALIZER _serializer;
  private ClasspathContainer _classpath;
  private final List<File> _inputs;
  private final File _metadata;
  private final File _runtimeData;
  private final Set<TASK> _tasks;
  private boolean _bUseRuntimeCoverageHandler;
  private boolean _bMultisessionCoverageEnabled;
  private final boolean _enableJacoco;

  /**
   * Stores every argument as given, without copying, so the tasks set is the same object the
   * builder filled.
   */
  InstrumentationConfiguration(List<File> inputs, File metadata, File runtimeData, ClasspathContainer classpath, Set<TASK> tasks,
      boolean useRuntimeCoverageHandler, boolean useMultisession, boolean enableJacoco, SerializersFactory.SERIALIZER serializer) {
    _inputs = inputs;
    _metadata = metadata;
    _runtimeData = runtimeData;
    _classpath = classpath;
    _tasks = tasks;
    _bUseRuntimeCoverageHandler = useRuntimeCoverageHandler;
    _bMultisessionCoverageEnabled = useMultisession;
    _enableJacoco = enableJacoco;
    _serializer = serializer;
  }

  @Deprecated
  public static InstrumentationConfiguration collectMetadata(List<File> inputs, File metadata,
      ClasspathContainer classpath
  ) {
    // Selects only metadata collection and leaves the runtime data file null.
    return InstrumentationConfigurationBuilder.newBuilder().inputs(inputs).metadata(metadata).classpathContainer(classpath).doMetadata().build();
  }

  public static InstrumentationConfiguration instrument(List<File> inputs, File metadata, File runtimeData, ClasspathContainer classpath) {
    // Selects only instrumentation, with no metadata collection task.
    return InstrumentationConfigurationBuilder.newBuilder().inputs(inputs).metadata(metadata).runtimeData(runtimeData).classpathContainer(classpath).doInstrument().build();
  }

  public static InstrumentationConfiguration newConfiguration(List<File> inputs, File metadata, File runtimeData, ClasspathContainer classpath) {
    // Selects both tasks, so isInstrumentClasses and isCollectMetadata are both true.
    return InstrumentationConfigurationBuilder.newBuilder().inputs(inputs).metadata(metadata).runtimeData(runtimeData).classpathContainer(classpath).doInstrument().doMetadata().build();
  }

  public ClasspathContainer getClasspath() {
    return _classpath;
  }

  public void setClasspath(ClasspathContainer classpath) {
    _classpath = classpath;
  }

  public List<File> getInputs() {
    return _inputs;
  }

  /**
   * @return may be null.
   */
  @Nullable
  public File getMetadata() {
    return _metadata;
  }

  /**
   * @return may be null.
   */
  @Nullable
  public File getRuntimeData() {
    return _runtimeData;
  }

  public Set<TASK> getTasks() {
    return _tasks;
  }

  public boolean isInstrumentClasses() {
    return _tasks.contains(TASK.INSTRUMENT_CLASSES);
  }

  /**
   * True when neither task was chosen, for example when the builder never had doInstrument or
   * doMetadata called.
   */
  public boolean isNoJobScheduled() {
    return _tasks.isEmpty();
  }

  public boolean isCollectMetadata() {
    return _tasks.contains(TASK.COLLECT_METADATA);
  }

  public void setUseRuntimeCoverageHandler(boolean bState) {
    _bUseRuntimeCoverageHandler = bState;
  }

  public boolean isUseRuntimeCoverageHandlerEnabled() {
    return _bUseRuntimeCoverageHandler;
  }

  public void setMultisessionCoverage(boolean bEnabled) {
    _bMultisessionCoverageEnabled = bEnabled;
  }

  public boolean isMultisessionCoverageEnabled() {
    return _bMultisessionCoverageEnabled;
  }

  public boolean isJacocoEnabled() {
    return _enableJacoco;
  }

  /**
   * Returns null unless JaCoCo is enabled and a runtime data file was set. Otherwise it names a
   * subdirectory under the absolute runtime data path: a runtime data path of /tmp/rt gives
   * /tmp/rt/__dumped_classes__. The File object is only constructed here and is not created on
   * disk.
   */
  public File getJacocoDumpClassesDir() {
    if (!isJacocoEnabled() || getRuntimeData() == null) {
      return null;
    }
    File runtimeData = getRuntimeData();
    return new File(runtimeData.getAbsolutePath() + '/' + "__dumped_classes__");
  }

  public SerializersFactory.SERIALIZER getSerializer() {
    return _serializer;
  }

  public void setSerializer(SerializersFactory.SERIALIZER serializer) {
    _serializer = serializer;
  }

}
