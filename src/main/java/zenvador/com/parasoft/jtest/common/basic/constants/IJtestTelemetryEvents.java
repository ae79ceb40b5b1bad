/*
 * Names telemetry events and the keys of the values attached to them.
 */
package zenvador.com.parasoft.jtest.common.basic.constants;

public interface IJtestTelemetryEvents {
    String JTEST_PROJECT_DATA_EVENT = "jtest.project.data";
    /**
     * Its string is jtest.test.configuration.run.data, which does not repeat the build-system
     * wording of the constant's name.
     */
    String JTEST_BUILD_SYSTEM_DATA_EVENT = "jtest.test.configuration.run.data";
    String JTEST_BUILD_SYSTEM_TYPE = "jtest.build.system.type";
    String JTEST_BUILD_SYSTEM_VERSION = "jtest.build.system.version";
    String JTEST_NUMBER_OF_FAILED_PARSED_FILES = "jtest.failed.parsed.files.count";
    String JTEST_FILES_IN_SCOPE_COUNT = "jtest.scoped.files.count";
    String JTEST_SOURCE_LEVEL = "jtest.source.level";

}
