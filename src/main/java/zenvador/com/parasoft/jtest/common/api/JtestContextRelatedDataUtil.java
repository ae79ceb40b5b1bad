/*
 * Static helpers that look up the collector service registered for a given service context. They
 * forward the text report file to that service or read it back. When no collector is found for the
 * context, setting does nothing and getting returns null.
 */
package zenvador.com.parasoft.jtest.common.api;

import com.ellelia.xtest.services.api.IParasoftServiceContext;
import com.ellelia.xtest.services.api.ServiceUtil;

import java.io.File;

public class JtestContextRelatedDataUtil {

	private JtestContextRelatedDataUtil() {
	}
	
	public static void setTextReportFile(IParasoftServiceContext context, File txt) {
		final IJtestContextRelatedDataCollectorService srv = getCollector(context);
		if (srv == null) {
			return;
		}
		srv.setTextReportFile(txt);
	}
	
	public static File getTextReportFile(IParasoftServiceContext context) {
		final IJtestContextRelatedDataCollectorService srv = getCollector(context);
		return srv == null ? null : srv.getTextReportFile();
	}
	
	private static IJtestContextRelatedDataCollectorService getCollector(IParasoftServiceContext context) {
		return ServiceUtil.getService(IJtestContextRelatedDataCollectorService.class, context);
	}
	
}
