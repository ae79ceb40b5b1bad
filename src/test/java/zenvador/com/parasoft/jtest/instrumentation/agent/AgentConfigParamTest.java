/*
 * Checks which source supplies an agent setting when the argument map, a settings Properties
 * object and system properties may each hold it, and that the tracer gives no output file without
 * a coverage location.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

import zenvador.com.parasoft.jtest.execution.runtime.api.IAgentConsts;
import zenvador.com.parasoft.jtest.instrumentation.agent.AgentConfig.EParamSource;
import zenvador.com.parasoft.jtest.instrumentation.agent.AgentConfig.ParamValue;
import zenvador.com.parasoft.jtest.runtime.TracerUtil;

public class AgentConfigParamTest {

	@After
	public void clearProperty() {
		// System properties outlive a test, so the one set below must be removed or it would win
		// in every later lookup.
		System.clearProperty("jtest.agent.port");
	}

	@Test
	public void aSettingComesFromTheFirstSourceThatHoldsIt() {
		Map<String, String> args = new HashMap<>();
		Properties settings = new Properties();
		assertNull(AgentConfig.getParam(IAgentConsts.PORT, args, settings));

		// The settings object uses the full upper-case key, the argument map the short name; as
		// each source is filled the result moves to it, so system properties beat arguments, which
		// beat settings.
		settings.setProperty("JTEST.AGENT.PORT", "1");
		assertValue("1", EParamSource.SETTINGS_FILE, AgentConfig.getParam(IAgentConsts.PORT, args, settings));
		args.put("port", "2");
		assertValue("2", EParamSource.ARGS, AgentConfig.getParam(IAgentConsts.PORT, args, settings));
		System.setProperty("jtest.agent.port", "3");
		assertValue("3", EParamSource.SYSTEM_PROPERTIES, AgentConfig.getParam(IAgentConsts.PORT, args, settings));
	}

	@Test
	public void noCoverageLocationGivesNoOutputFolder() {
		assertNull(TracerUtil.getOutputFile());
	}

	private static void assertValue(String sValue, EParamSource source, ParamValue value) {
		assertEquals(sValue, value.sValue);
		assertEquals(source, value.source);
	}
}
