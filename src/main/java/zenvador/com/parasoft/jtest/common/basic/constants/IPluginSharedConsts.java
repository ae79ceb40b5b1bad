/*
 * Names shared type strings for test outcomes and agent properties.
 */
package zenvador.com.parasoft.jtest.common.basic.constants;

public interface IPluginSharedConsts {

    String TEST_OUTCOME_JUNIT_TYPE = "junit";
    String TEST_INFO_OUTCOME_TYPE = "junit.listener";
    String JTEST_AGENT_PROPERTIES_TYPE = "agent.properties";

}
