/*
 * Records facts about a testing session: outcome files added one at a time, and settings ids
 * passed in as a list but read back as an array. It also holds metrics state and a database path
 * prefix.
 */
package zenvador.com.parasoft.jtest.common.api;

import java.io.File;
import java.util.List;

public interface ITestingSessionHistory {
	
	public void addTestOutcomeFile(File output);
	
	public File[] getTestOutcomeFiles();
	
	public void setSettingsHistory(List<String> settingsId);

	public String[] getSettingsHistory();

	public void setMetricsEnabled(boolean enabledMetrics);

	public boolean isMetricsEnabled();

	public void setEnabledMetricsAmount(int amount);

	public int getEnabledMetricsAmount();

	public void setDatabasePathPrefix(String prefix);

	public String getDatabasePathPrefix();

}
