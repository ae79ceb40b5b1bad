/*
 * Supplies per-plugin info plus agent plugin JSON and log text.
 */
package zenvador.com.parasoft.jtest.context.api;

import java.util.List;

public interface IProjectExtras {
	List<IJtestPluginInfo> getPluginInfo();

	String getAgentPluginJson();
	String getAgentPluginLog();
}
