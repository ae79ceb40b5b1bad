package zenvador.com.parasoft.jtest.execution.runtime.api;

import java.util.Arrays;
import java.util.List;

/**
 * Constants for the agent class path and arguments.
 */
public interface IAgentConsts {

  /**
   * Format for setting an instrumentation agent in VM arguments.
   */
  String AGENT_VM_ARG = " -javaagent:";

  /**
   * Format for setting an instrumentation agent with parameters in VM arguments.
   */
  String AGENT_VM_ARG_W_PARAMS_FORMAT = AGENT_VM_ARG + "\"%s\"=%s";

  /**
   * Runtime coverage name.
   */
  String DEFAULT_RUNTIME_COVERAGE_NAME = "runtime_coverage";

  /**
   * Runtime coverage directory name.
   */
  String DEFAULT_RUNTIME_COVERAGE_DIRECTORY = DEFAULT_RUNTIME_COVERAGE_NAME;

  /**
   * Name of unit_test_data
   */
  String DEFAULT_TEST_INFO_DIRECTORY_NAME = "unit_test_data";

  /**
   * Runtime coverage extension.
   */
  String DEFAULT_RUNTIME_COVERAGE_EXTENSION = ".data";

  /**
   * Name of extracted runtime coverage file.
   */
  String DEFAULT_RUNTIME_FILENAME = DEFAULT_RUNTIME_COVERAGE_NAME + DEFAULT_RUNTIME_COVERAGE_EXTENSION;

  /**
   * Default agent port.
   */
  int AGENT_PORT_DEFAULT = 8050;

  /**
   * Agent server start delay.
   */
  int DEFAULT_AGENT_SERVER_START_DELAY = 0;

  /**
   * Relative path to agent.jar.
   */
  String AGENT_RELATIVE_PATH = "integration/coverage/agent.jar";

  /**
   * Agent arguments separator.
   */
  String ARG_SEPARATOR = ",";

  /**
   * Agent property separator.
   */
  String PROPERTY_SEPARATOR = ",";

  /**
   * Agent argument separator.
   */
  String ARG_VALUES_SEPARATOR = ";";

  /**
   * Agent argument equals symbol.
   */
  String ARG_EQUALS = "=";

  /**
   * Property for parameters file.
   */
  AgentParam<String> SETTINGS_PARAM = new AgentParam<>("settings", null);

  /**
   * Property for includes.
   */
  AgentListParam INCLUDES_PARAM = new AgentListParam("includes", new String[]{"**"});

  /**
   * Property for excludes.
   */
  AgentListParam EXCLUDES_PARAM = new AgentListParam("excludes", null);

  /**
   * Property for includes test classes
   */
  AgentListParam TEST_INCLUDES_PARAM = new AgentListParam("testIncludes", null);

  /**
   * Property for excludes test classes
   */
  AgentListParam TEST_EXCLUDES_PARAM = new AgentListParam("testExcludes", null);

  /**
   * Property for metadata.
   */
  AgentParam<String> METADATA_PARAM = new AgentParam<>("metadata", "metadata.json");

  /**
   * Property for test infos.
   */
  AgentParam<String> TEST_INFOS = new AgentParam<>(DEFAULT_TEST_INFO_DIRECTORY_NAME, null);

  /**
   * Property for skip collecting to unit_test_data.
   */
  AgentParam<Boolean> SKIP_COLLECTING_TEST_INFO = new AgentParam<>("skipCollectingTestInfoData", Boolean.FALSE);

  /**
   * Property for skip collecting all coverage data.
   */
  AgentParam<Boolean> SKIP_COLLECTING_COVERAGE = new AgentParam<>("skipCollectingCoverage", Boolean.FALSE);

  /**
   * Property for runtime data.
   */
  AgentParam<String> RUNTIME_DATA_PARAM = new AgentParam<>("runtimeData", DEFAULT_RUNTIME_COVERAGE_NAME);

  /**
   * Property for server port.
   */
  AgentParam<Integer> PORT = new AgentParam<>("port", AGENT_PORT_DEFAULT);

  /**
   * Property for debug mode.
   */
  AgentParam<Boolean> DEBUG = new AgentParam<>("debug", Boolean.FALSE);

  /**
   * Property for silent mode.
   */
  AgentParam<Boolean> SILENT_MODE = new AgentParam<>("silentMode", Boolean.FALSE);

  /**
   * Property for enabling console logger.
   */
  AgentParam<Boolean> ENABLE_CONSOLE_LOGGER = new AgentParam<>("enableConsoleLogger", Boolean.FALSE);

  /**
   * Property for associating tests with coverage.
   */
  AgentParam<Boolean> ASSOCIATE_TESTS_WITH_COVERAGE = new AgentParam<>("associateTestsWithCoverage", Boolean.TRUE);

  /**
   * Property for switching on auto start.
   */
  AgentParam<Boolean> AUTOSTART = new AgentParam<>("autostart", Boolean.TRUE);

  /**
   * Property for shutdown helper.
   */
  AgentParam<Boolean> SHUTDOWN_HELPER = new AgentParam<>("shutdownHelper", Boolean.TRUE);

  /**
   * Property for server.
   */
  AgentParam<Boolean> SERVER_ENABLED = new AgentParam<>("serverEnabled", Boolean.TRUE);

  /**
   * Property for server start delay.
   */
  AgentParam<Integer> AGENT_SERVER_START_DELAY = new AgentParam<>("agentServerStartDelay", DEFAULT_AGENT_SERVER_START_DELAY);

  /**
   * Property for enabling coverage handler.
   */
  AgentParam<Boolean> RUNTIME_COVERAGE_HANDLER = new AgentParam<>("runtimeCoverageHandler", Boolean.TRUE);

  /**
   * Property for multi-user coverage.
   */
  AgentParam<Boolean> MULTISESSION_COVERAGE_ENABLED = new AgentParam<>("enableMultiuserCoverage", Boolean.FALSE);

  /**
   * Property for printing unmatched coverage.
   */
  AgentParam<Boolean> PRINT_UNMATCHED_COVERAGE = new AgentParam<>("printUnmatchedCoverage", Boolean.FALSE);

  /**
   * Property for collecting Test Coverage.
   */
  AgentParam<Boolean> COLLECT_TEST_COVERAGE = new AgentParam<>("collectTestCoverage", Boolean.FALSE);

  /**
   * Property for autodetecting test classes.
   */
  AgentParam<Boolean> AUTODETECT_TEST_CLASS = new AgentParam<>("autodetectTestClass", Boolean.FALSE);

  /**
   * Property for Test ID, used for Test Coverage.
   */
  AgentListParam BEGIN_TEST_ID = new AgentListParam("testId", null);

  /**
   * Property for Testcase ID, used for Test Coverage.
   */
  AgentListParam BEGIN_TESTCASE_ID = new AgentListParam("testcaseId", null);

  /**
   * Property for switching on JaCoCo mode.
   */
  AgentParam<Boolean> JACOCO_MODE = new AgentParam<>("enableJacoco", Boolean.FALSE);

  /**
   * Property for switching on SSL.
   */
  AgentParam<Boolean> USE_SSL = new AgentParam<>("useSSL", Boolean.FALSE);

  /**
   * Property for the certificate store path.
   */
  AgentParam<String> CERTIFICATE_STORE_PATH = new AgentParam<>("certificateStorePath", null);

  /**
   * Property for certificate password.
   */
  AgentParam<String> CERTIFICATE_KEY_PASSWORD = new AgentParam<>("certificateKeyPassword", null);

  /**
   * Property for certificate store password.
   */
  AgentParam<String> CERTIFICATE_STORE_PASSWORD = new AgentParam<>("certificateStorePassword", null);

  /**
   * Property for certificate store type.
   */
  AgentParam<String> CERTIFICATE_STORE_TYPE = new AgentParam<>("certificateStoreType", null);

  /**
   * Property for metadata collection.
   */
  AgentParam<Boolean> METADATA_ENABLED = new AgentParam<>("enableMetadata", Boolean.FALSE);

  /**
   * Default JVM exclusions.
   */
  String[] BUILTIN_EXCLUDE = {
          "com/google/**",

          //   coverage API lib
          "com/ellelia/jtest/instrumentation/data/runtime/api/*",
          //   the agent's own data classes
          "com/ellelia/jtest/instrumentation/data/**",
          "com/sun/**",
          "java/**",

          "javax/**",
          "jdk/**",
          "junit/**",
          "net/bytebuddy/**",
          "zenvador/org/apache/**",
          "org/eclipse/**",
          "org/gradle/**",
          "org/hamcrest/**",
          "org/jacoco/**",
          "org/junit/**",
          "org/mockito/**",
          "zenvador/org/objenesis/**",
          "org/slf4j/**",
          "zenvador/**",
          //   coverage agent jar
          "zenvador/com/parasoft/jtest/runtime/*",
          "shaded_parasoft_uta/**",

          "sun/**",
          "worker/org/gradle/**"
  };

  /**
   * Agent parameter that could be passed via arguments or as property.
   *
   * @param <T> type of parameter
   */
  class AgentParam<T> extends AbstractAgentParam {

    /**
     * Returned unchanged by defaults(). AgentConfig unboxes the Boolean and Integer results of
     * getBooleanParam and getIntegerParam, so any Boolean or Integer parameter read there needs a
     * non-null default.
     */
    private final T _default;

    /**
     * The name is used both as the agent argument key and, with the "jtest.agent." prefix, as the
     * property key. For example "port" is read from port=8050 or from jtest.agent.port.
     */
    public AgentParam(String name, T defaultValue) {
      super(name);
      _default = defaultValue;
    }


    /**
     * Returns default value for this parameter. If default value is null, this parameter is optional.
     * @return default value
     */
    public T defaults() {
      return _default;
    }


    @Override
    public String toString() {
      // Gives the property key, not the value. Concatenating PORT into a message therefore yields
      // "jtest.agent.port".
      return property();
    }
  }

  /**
   * List type of agent parameter that could be passed via arguments or as property.
   */
  class AgentListParam extends AbstractAgentParam {

    /**
     * Null when the parameter has no defaults; otherwise a list over the array that was passed in.
     */
    private final List<String> _defaults;

    /**
     * List type of agent parameter that could be passed via arguments or as property.
     *
     * @param name             Name of the parameter
     * @param defaultValues    Default values of the parameter
     */
    public AgentListParam(String name, String[] defaultValues) {
      super(name);
      // Arrays.asList wraps the caller's array without copying it, so writes to that array show up
      // here, and add or remove on the list throws. INCLUDES_PARAM passes a fresh {"**"}, so
      // nothing else holds its array.
      _defaults = defaultValues != null ? Arrays.asList(defaultValues) : null;
    }

    /**
     * Returns default values for this parameter. If values are null, this parameter is optional.
     * @return default values
     */
    public List<String> defaults() {
      // AgentConfig.getListParam uses these only when the parameter is not found in any source. An
      // explicit value replaces them; it is not merged with them.
      return _defaults;
    }
  }

  /**
   * The base class for agent parameters that could be passed via arguments or as property.
   */
  abstract class AbstractAgentParam {

    /**
     * Shared by every parameter. AgentConfig also derives the environment variable name from the
     * property key by turning dots into underscores, so jtest.agent.port becomes jtest_agent_port.
     */
    private static final String _PROPERTY_PREFIX = "jtest.agent.";

    /**
     * Key matched against the agent argument string. _property is the key matched against system
     * properties and the settings file.
     */
    private final String _arg;
    private final String _property;

    /**
     * Default constructor. Creates parameter with name and corresponding property equal to {@code "jtest.agent." + name}
     *
     * @param name Name of the parameter
     */
    AbstractAgentParam(String name) {
      // Package-private, so new kinds of parameter can only be defined in this package. The name
      // is not checked: any string, including one with dots, is prefixed as is.
      _arg = name;
      _property = _PROPERTY_PREFIX + name;
    }

    /**
     * Returns name of parameter
     *
     * @return name
     */
    public String name() {
      // AgentConfig looks this up exactly first and then ignoring case, so Port=1 also matches.
      return _arg;
    }

    /**
     * Returns corresponding property for the parameter
     *
     * @return property
     */
    public String property() {
      // Also the base of the environment variable name, after dots become underscores.
      return _property;
    }

  }
}
