/*
 * Names, format identifiers and version numbers for coverage data files, kept together as
 * compile-time constants.
 */
package zenvador.com.parasoft.jtest.common.basic.constants;

public interface ICoverageConsts {

    String COVERAGE_METADATA = "coverage.metadata";
    String COVERAGE_RUNTIME_DATA = "coverage.runtime";
    String JACOCO_CLASS_DUMP_DIR = "__dumped_classes__";
    /**
     * Holds the same string as COVERAGE_RUNTIME_DATA, coverage.runtime, so the two are equal by
     * value.
     */
    String COVERAGE_INSTRUMENTATION_DATA = "coverage.runtime";
    String COVERAGE_XML = "coverage.xml";

    String KRYO_ID = "KRYO1";
    String PARASOFT_ID = "PSJT";
    String RUNTIME_ID = "CRD";
    String JACOCO_RUNTIME_ID = "JCRD";
    String INSTRUMENTATION_ID = "CID";
    String STATIC_ID = "CMD";
    String JACOCO_STATIC_ID = "JCMD";

    int RUNTIME_COVERAGE_VERSION = 3;
    int INSTRUMENTATION_VERSION = 2;
    int METADATA_VERSION = 2;

    String AGENT_BUILD_ID_PARAM = "parasoft.jtest.agent.build.id";
}
