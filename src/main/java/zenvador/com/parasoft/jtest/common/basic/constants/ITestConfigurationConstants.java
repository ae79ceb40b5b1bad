/*
 * Names configuration flag keys whose names mark features as enabled or ignored.
 */
package zenvador.com.parasoft.jtest.common.basic.constants;

public interface ITestConfigurationConstants {

    /**
     * The matching value is the string 1, not an int, so comparisons need the String form.
     */
    String CONFIG_TOOL_FLAG = "com.ellelia.xtest.checkers.api.config.tool";
    String CONFIG_TOOL_VALUE = "1";

    String STANDARDS_ENABLED_FLAG = "jtest.standards.enabled";
    String UNITTEST_ENABLED_FLAG = "jtest.execution.unittest.enabled";
    String COVERAGE_ENABLED_FLAG = "jtest.execution.coverage.enabled";
    String GLOBAL_ANALYSIS_IGNORE_FLAG = "jtest.standards.globals.analysis.ignore";
    String ENABLE_MACHINE_LEARNING = "jtest.machinelearning.enabled";
    String METRICS_ENABLED_FLAG = "jtest.standards.metrics.enabled";
    String METRICS_RULES = "jtest.metrics.rules";

}
