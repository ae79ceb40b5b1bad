/*
 * Service interface, built through its nested factory type, that carries the text report file for
 * a service context and also exposes an install directory and a testing session history.
 * JtestContextRelatedDataUtil reaches the report file setter and getter through it.
 */
package zenvador.com.parasoft.jtest.common.api;

import com.ellelia.xtest.services.api.IParasoftService;
import com.ellelia.xtest.services.api.IParasoftServiceContext;
import com.ellelia.xtest.services.api.IParasoftServiceFactory;

import java.io.File;

public interface IJtestContextRelatedDataCollectorService extends IParasoftService {
	
	interface Factory extends IParasoftServiceFactory<IJtestContextRelatedDataCollectorService, IParasoftServiceContext> {
		
	}
	
	public void setTextReportFile(File txt);

	public File getTextReportFile();
	
	public ITestingSessionHistory getTestingSessionHistory();
	
	public File getInstallDir();

}
