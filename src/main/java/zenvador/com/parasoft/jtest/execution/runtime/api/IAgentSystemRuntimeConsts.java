package zenvador.com.parasoft.jtest.execution.runtime.api;

/**
 * System property keys that can be used to communicate with agent.
 */
public interface IAgentSystemRuntimeConsts {

  /**
   * The key for the coverage pseudo-stream.
   */
  String DATA_OUT_KEY = "RUNTIME.JTEST.COVERAGE.OUT";

  /**
   * The key for the test info pseudo-stream.
   */
  String TEST_INFO_OUT_KEY = "RUNTIME.JTEST.TEST.INFO.OUT";

  /**
   * The system property to skip collecting test info data.
   */
  String SKIP_COLLECTING_TEST_INFO_DATA_KEY = "RUNTIME.JTEST.AGENT.SKIP.COLLECTING.TESTINFO.DATA";

  /**
   * The system property to skip collecting all coverage data.
   */
  String SKIP_COLLECTING_COVERAGE_KEY = "RUNTIME.JTEST.COVERAGE.SKIP";

  /**
   * The system property to specify that unmatched coverage data should be printed on STDOUT.
   */
  String PRINT_UNMATCHED_COVERAGE_SYSTEM_PROP = "RUNTIME._PRINT_UNMATCHED_COVERAGE_";

  /**
   * The system property to set location to metadata.json, available inside external tests frameworks.
   */
  String METADATA_LOCATION_KEY = "RUNTIME.JTEST.METADATA_LOCATION";

  /**
   * The system property to enable metadata collection in external test frameworks.
   */
  String METADATA_ENABLED_KEY = "RUNTIME.JTEST.METADATA_ENABLED";
}
