package zenvador.com.parasoft.jtest.common.basic.constants;

/**
 * Contains set of properties consts to use for configuring the Jtest Agent.
 */
public interface IAgentProperiesConsts 
{
	/** Skip collecting test info data */
	public static final String JTEST_AGENT_SKIP_COLLECTING_TEST_INFO_DATA_PROPERTY = "jtest.agent.skipCollectingTestInfoData"; 
	/**
	 * Bare form of the property above, without its "jtest.agent." prefix.
	 */
	public static final String SKIP_COLLECTING_TEST_INFO = "skipCollectingTestInfoData";

	/** Default for enabling the Jacoco agent. */
	public static final boolean DEFAULT_ENABLE_JACOCO_AGENT = false;
}
