/*
 * Exposes a plugin's visible class count and its compilation ID.
 */
package zenvador.com.parasoft.jtest.context.api;

public interface IJtestPluginInfo {
	int getVisibleClassCount();
	String getCompilationId();
}
