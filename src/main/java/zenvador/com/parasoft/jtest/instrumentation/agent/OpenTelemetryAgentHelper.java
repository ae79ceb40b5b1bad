/*
 * Decides, from one configuration flag, whether the Jtest agent loads the OpenTelemetry Java agent
 * itself or expects it to be attached already. With autoload on, it requires the agent to be
 * absent and sets OpenTelemetry system properties that point at the extension jar beside the Jtest
 * agent jar. It then loads the agent class through a dedicated jar class loader and invokes its
 * `premain` with the same `Instrumentation`. Any mismatch or missing jar marks coverage collection
 * as skipped and throws `IllegalStateException`. Otherwise the periodic extension detector is
 * started.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent;

import java.io.File;
import java.io.IOException;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Properties;

import zenvador.com.parasoft.jtest.execution.runtime.api.IAgentConsts;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

public class OpenTelemetryAgentHelper {

  static final String OPEN_TELEMETRY_AGENT_MAIN_CLASS = "io.opentelemetry.javaagent.OpenTelemetryAgent";
  static final String OPEN_TELEMETRY_EXTENSION_NAME = "jtest-otel-ext.jar";
  static final String OPEN_TELEMETRY_JAVAAGENT_NAME = "opentelemetry-javaagent.jar";
  static final String OTEL_EXTENSIONS_PROP = "otel.javaagent.extensions";
  static final String OTEL_TRACES_EXPORTER_PROP = "otel.traces.exporter";
  static final String OTEL_METRICS_EXPORTER_PROP = "otel.metrics.exporter";
  static final String OTEL_LOGS_EXPORTER_PROP = "otel.logs.exporter";
  static final String OTEL_PROPAGATORS_PROP = "otel.propagators";
  static final String NONE = "none";
  static final String ERROR = "ERROR";


  static void prepareAndStartOpenTelemetryAgent(final AgentConfig config, Instrumentation instrumentation)
      throws Exception {

    // The two branches demand opposite states: autoload needs the agent not yet attached, manual
    // mode needs it attached.
    if (config.isAutoloadMultiuserLibsEnabled()) {

      if (openTelemetryAlreadyAttached()) {
        disableCoverageCollectionAndThrowError("OpenTelemetry Agent is already attached",
            String.format("To disable autoload of the OpenTelemetry Agent from the Jtest Agent, set %s=false",
                IAgentConsts.AUTOLOAD_MULTIUSER_LIBS),
            config);
      } else {
        RuntimeLogger.info("Starting OpenTelemetry Agent from Jtest Agent.");

        // configure OpenTelemetry Agent
        File openTelemetryExtensionFile =
            getFileLocationAndValidateExists("Jtest Extension for OpenTelemetry", OPEN_TELEMETRY_EXTENSION_NAME, config);
        // Properties are set before the agent is loaded, so they are already in place when its
        // `premain` runs.
        configureOpenTelemetryAgent(openTelemetryExtensionFile);

        // load OpenTelemetry Agent
        File openTelemetryAgentFile =
            getFileLocationAndValidateExists("OpenTelemetry Agent", OPEN_TELEMETRY_JAVAAGENT_NAME, config);
        loadOpenTelelemetryAgentFromExternalJar(instrumentation, openTelemetryAgentFile);
      }
    } else {
      if (!openTelemetryAlreadyAttached()) {
        disableCoverageCollectionAndThrowError(
            "OpenTelemetry Agent is not attached (or is attached after the Jtest Agent)",
            String.format(
                "Actual property value %s=false disables an automatic load and configuration of the OpenTelementry Agent, see the documentation for the configuration instructions.",
                IAgentConsts.AUTOLOAD_MULTIUSER_LIBS),
            config);
      }
    }
    // Reached only when no error was thrown above.
    JtestExtPeriodicDetector.start(30, 60);
  }

  /**
   * Never returns normally; the skip flag is set before throwing, so the config records it even if
   * a caller catches the exception. Example message: "ERROR: OpenTelemetry Agent is already
   * attached. Coverage will not be collected. To disable ...".
   */
  private static void disableCoverageCollectionAndThrowError(String error, String solution, AgentConfig agentConfig) {
    agentConfig.setSkipCollectingCoverage(true);
    String formattedMessage =
        String.format("%1$s: %2$s. Coverage will not be collected. %3$s", ERROR, error, solution);
    System.err.println(formattedMessage);

    throw new IllegalStateException(formattedMessage);
  }

  /**
   * `Class.forName` finding the agent main class means it was loaded before this agent. A
   * `URISyntaxException` from the second check counts as not attached.
   */
  public static boolean openTelemetryAlreadyAttached() {
    try {
      // check if OpenTelemetry Agent attached before our Agent
      Class.forName(OPEN_TELEMETRY_AGENT_MAIN_CLASS);
      return true;
    } catch (ClassNotFoundException e) {
      try {
        // Check if OpenTelemetry Agent attached after JTest Agent
        return OpenTelemetryUtil.checkIfOpenTelemetryIsAttachedAfterJtestAgent();
      } catch (URISyntaxException ignored) {
      }
    }
    return false;
  }

  /**
   * The file is looked up in the Jtest agent jar's directory; e.g. agent `/a/b/jtest.jar` gives
   * `/a/b/jtest-otel-ext.jar`. A missing file throws, so any returned `File` existed when checked.
   */
  static File getFileLocationAndValidateExists(String fileDescription, String fileName, AgentConfig agentConfig)
      throws URISyntaxException {
    Path jtestAgentLocationDir = OpenTelemetryUtil.getCurrentAgentJar()
        .toPath()
        .getParent();
    File file = jtestAgentLocationDir.resolve(fileName)
        .toFile();
    if (!file.exists()) {
      disableCoverageCollectionAndThrowError(String.format("%s file (%s) not found in %s", fileDescription,
          file.getName(), jtestAgentLocationDir.toFile()
              .getAbsolutePath()),
          "", agentConfig);
    } else {
      RuntimeLogger.debug(String.format("Path to %s file: %s", fileDescription, file.getAbsolutePath()));
    }
    return file;
  }

  /**
   * Exporters are all set to none, propagators to `tracecontext,baggage`, and the extensions
   * property to the jar's absolute path.
   */
  static void configureOpenTelemetryAgent(File openTelemetryExtensionJar) {
    // Set the configurations for OpenTelemetry Agent
    Properties properties = new Properties();
    properties.put(OTEL_TRACES_EXPORTER_PROP, NONE);
    properties.put(OTEL_METRICS_EXPORTER_PROP, NONE);
    properties.put(OTEL_LOGS_EXPORTER_PROP, NONE);
    properties.put(OTEL_PROPAGATORS_PROP, "tracecontext,baggage");
    properties.put(OTEL_EXTENSIONS_PROP, openTelemetryExtensionJar.getAbsolutePath());
    try {
      // `Properties` is hash-based, so the order of logging and setting is not fixed. Properties
      // set before a failing one stay set.
      properties.forEach((key, value) -> {
        RuntimeLogger.info("Setting system property: \n" + key + "=" + value);
        System.setProperty((String) key, (String) value);
      });
    } catch (SecurityException e) {
      throw new SecurityException("Cannot configure OpenTelemetry Agent." + e.getMessage(), e);
    }
  }

  /**
   * `premain` is static, so the receiver passed to `invoke` is ignored, and an empty string is
   * passed as agent arguments. Failures are logged and rethrown; an exception thrown inside
   * `premain` arrives wrapped in `InvocationTargetException`.
   */
  static void loadOpenTelelemetryAgentFromExternalJar(Instrumentation instrumentation, File jarFile) throws Exception {

    try {
      Class<?> opentelemetryAgentClass = loadClassFromJar(jarFile, OPEN_TELEMETRY_AGENT_MAIN_CLASS);
      // invoke the premain method
      Method method = opentelemetryAgentClass.getMethod("premain", String.class, Instrumentation.class);
      method.invoke(opentelemetryAgentClass, "", instrumentation);
    } catch (Exception e) {
      RuntimeLogger.error("Failed to start OpenTelemetry Agent");
      RuntimeLogger.error(e);
      throw e;
    }
  }

  /**
   * Each call creates a new class loader.
   */
  static Class<?> loadClassFromJar(File jarFile, String fullyQualifiedClassName)
      throws ClassNotFoundException, URISyntaxException, MalformedURLException {
    URI uri = composeJarURI(jarFile);
    RuntimeLogger.debug("Loading class " + fullyQualifiedClassName + " from URI " + uri);

    // Create a custom class loader using the jar file path
    CustomClassLoader agentClassLoader = new CustomClassLoader(uri);
    return agentClassLoader.loadClass(fullyQualifiedClassName);
  }

  /**
   * Example: `/opt/x.jar` gives `file:/opt/x.jar`, which becomes `jar:file:/opt/x.jar!/`.
   */
  static URI composeJarURI(File jarFile) throws URISyntaxException {
    // Convert the jar file path to a URI
    // Ensure the URI is in the correct format for a jar file
    // e.g., jar:file:/path/to/file.jar!/
    // Replace backslashes with forward slashes for URI compatibility
    return new URI("jar:" + jarFile.toURI()
        .toString()
        .replace('\\', '/') + "!/");
  }

  /**
   * The one-argument `URLClassLoader` constructor uses the system class loader as parent.
   * Delegation is parent-first, so `findClass` runs only for classes the parent cannot find.
   */
  static class CustomClassLoader extends URLClassLoader {
    private final URI _basePath;

    public CustomClassLoader(URI basePath) throws MalformedURLException {
      super(new URL[] { basePath.toURL() });
      _basePath = basePath;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
      try {
        // Use try-with-resources to ensure the FileSystem is closed after use
        try (FileSystem fileSystem = FileSystems.newFileSystem(_basePath, new HashMap<String, Object>())) {
          // e.g. `io.opentelemetry.javaagent.OpenTelemetryAgent` maps to
          // `io/opentelemetry/javaagent/OpenTelemetryAgent.class`.
          String fileName = name.replace('.', '/') + ".class";
          Path pathInJar = fileSystem.getPath(fileName);

          // Read the class file bytes from the JAR
          byte[] classData = Files.readAllBytes(pathInJar);

          // Define the class using the loaded bytes
          return defineClass(name, classData, 0, classData.length);
        }
      } catch (IOException e) {
        // A missing entry (`NoSuchFileException`) or read error becomes `ClassNotFoundException`,
        // the failure callers of `loadClass` expect.
        throw new ClassNotFoundException("Failed to load class: " + name, e);
      } catch (SecurityException e) {
        throw new ClassNotFoundException("Failed to access OpenTelemetry Agent jar: ", e);
      }
    }
  }
}
