/*
 * Collects InstrumentationConfiguration settings through chained calls and hands them to the
 * package-private constructor in build. The defaults are: empty inputs, no metadata or runtime
 * data file, an empty classpath container, no tasks, the runtime handler on, multisession and
 * JaCoCo off, and the serializer's default. Tasks go into a set, so repeated doInstrument or
 * doMetadata calls add nothing further.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.internal.api;

import com.ellelia.jtest.instrumentation.data.implementation.serializer.SerializersFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InstrumentationConfigurationBuilder {
  private List<File> _inputs = Collections.emptyList();
  private File _metadata = null;
  private File _runtimeData = null;
  private ClasspathContainer _classpath = ClasspathContainer.newBuilder().build();
  /**
   * The built configuration keeps this same set object rather than a copy, so tasks added on this
   * builder after build also appear in configurations already built from it.
   */
  private Set<InstrumentationConfiguration.TASK> _tasks = new HashSet<InstrumentationConfiguration.TASK>();
  private boolean _useRuntimeHandler = true;
  private boolean _useMultiSession = false;
  private boolean _enableJacoco = false;
  private SerializersFactory.SERIALIZER _serializer = SerializersFactory.SERIALIZER.getDefault();

  public static InstrumentationConfigurationBuilder newBuilder() {
    return new InstrumentationConfigurationBuilder();
  }

  public InstrumentationConfigurationBuilder inputs(List<File> inputs) {
    // Copies the list into an unmodifiable one, so later changes to the caller's list do not reach
    // the configuration. A null list throws NullPointerException from the ArrayList copy.
    _inputs = Collections.unmodifiableList(new ArrayList<File>(inputs));
    return this;
  }

  public InstrumentationConfigurationBuilder metadata(File metadata) {
    _metadata = metadata;
    return this;
  }

  public InstrumentationConfigurationBuilder runtimeData(File runtimeData) {
    _runtimeData = runtimeData;
    return this;
  }

  public InstrumentationConfigurationBuilder classpathContainer(ClasspathContainer container) {
    _classpath = container;
    return this;
  }

  public InstrumentationConfigurationBuilder tasks(Set<InstrumentationConfiguration.TASK> tasks) {
    // The given set is used directly, so later doInstrument or doMetadata calls add into the
    // caller's set. That set must therefore accept add, or those calls throw
    // UnsupportedOperationException.
    _tasks = tasks;
    return this;
  }

  public InstrumentationConfigurationBuilder doInstrument() {
    _tasks.add(InstrumentationConfiguration.TASK.INSTRUMENT_CLASSES);
    return this;
  }

  /**
   * @param condition run instrumentation (if true).
   */
  public InstrumentationConfigurationBuilder doInstrumentIfTrue(boolean condition) {
    // False leaves the tasks untouched and does not remove an instrumentation task added earlier.
    return condition ? doInstrument() : this;
  }

  public InstrumentationConfigurationBuilder doMetadata() {
    _tasks.add(InstrumentationConfiguration.TASK.COLLECT_METADATA);
    return this;
  }

  /**
   * @param condition collect metadata (if true).
   */
  public InstrumentationConfigurationBuilder doMetadataIfTrue(boolean condition) {
    // As with doInstrumentIfTrue, false never removes a metadata task that is already present.
    return condition ? doMetadata() : this;
  }

  public InstrumentationConfigurationBuilder useRuntimeHandler(boolean useRuntimeHandler) {
    _useRuntimeHandler = useRuntimeHandler;
    return this;
  }

  public InstrumentationConfigurationBuilder useMultiSession(boolean useMultiSession) {
    _useMultiSession = useMultiSession;
    return this;
  }

  public InstrumentationConfigurationBuilder enableJacoco(boolean isJacocoEnabled) {
    _enableJacoco = isJacocoEnabled;
    return this;
  }

  public InstrumentationConfigurationBuilder useSerializer(SerializersFactory.SERIALIZER serializer) {
    _serializer = serializer;
    return this;
  }

  public InstrumentationConfiguration build() {
    return new InstrumentationConfiguration(_inputs, _metadata, _runtimeData, _classpath, _tasks, _useRuntimeHandler, _useMultiSession,
        _enableJacoco, _serializer);
  }
}
