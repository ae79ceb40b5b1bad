/*
 * Returns one data-collector service per context, cached under an id kept in the context's
 * preferences. getService asks getId for the id, and on a cache miss builds a service with the
 * context's install directory, so later calls with the same id get the same instance.
 */
package zenvador.com.parasoft.jtest.common.services;

import com.ellelia.xtest.services.api.IParasoftServiceContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import zenvador.com.parasoft.jtest.common.TestingSessionHistory;
import zenvador.com.parasoft.jtest.common.api.IJtestContextRelatedDataCollectorService;
import zenvador.com.parasoft.jtest.common.api.ITestingSessionHistory;
import zenvador.com.parasoft.jtest.controller.api.configuration.IJtestApplicationContext;

public class JtestContextRelatedDataCollectorServiceFactory implements IJtestContextRelatedDataCollectorService.Factory {

  /**
   * Preference key for the id that links a context to its cached service.
   */
  private static String _JTEST_CONTEXT_ID_PROPERTY = "jtest.context.id"; //$NON-NLS-1$
  private final Map<String, IJtestContextRelatedDataCollectorService> _hIdDataCollectorService = new HashMap<>();

  @Override
  public IJtestContextRelatedDataCollectorService getService(IParasoftServiceContext context) {
    String sId = getId(context);
    IJtestContextRelatedDataCollectorService service = _hIdDataCollectorService.get(sId);
    if (service == null) {
      // Stays null unless the context is an IJtestApplicationContext that reports an install
      // directory; the service then returns null from getInstallDir.
      File installDir = null;
      if (context instanceof IJtestApplicationContext) {
        String sInstallDir = ((IJtestApplicationContext)context).getInstallDir();
        if (sInstallDir != null) {
          installDir = new File(sInstallDir);
        }
      }
      service = new JtestTechSupportDataCollectorServiceImpl(installDir);
      _hIdDataCollectorService.put(sId, service);
    }
    return _hIdDataCollectorService.get(sId);
  }

  /**
   * @param context
   * @return an unique identifier
   */
  private String getId(IParasoftServiceContext context) {
    String sId = context.getPreferences().getProperty(_JTEST_CONTEXT_ID_PROPERTY);
    if (sId == null) {
      // With no stored id, the current time in milliseconds is bumped until unused: if "1000" is
      // taken, "1001" is tried.
      long millis = System.currentTimeMillis();
      while (_hIdDataCollectorService.containsKey(String.valueOf(millis))) {
        millis++;
      }
      sId = String.valueOf(millis);
      // Written back so the next call for this context finds the same id and cached service.
      context.getPreferences().setProperty(_JTEST_CONTEXT_ID_PROPERTY, sId);
      return sId;
    }
    return sId;
  }

  /**
   * Per-context data: the install directory is fixed at creation, the report file is null until
   * set, and one session history lives as long as the service.
   */
  public static class JtestTechSupportDataCollectorServiceImpl implements IJtestContextRelatedDataCollectorService {

    private File _installDir = null;
    private File _textReportFile = null;
    private final ITestingSessionHistory _sessionHistory = new TestingSessionHistory();

    private JtestTechSupportDataCollectorServiceImpl(File installDir) {
      _installDir = installDir;
    }

    @Override
    public void setTextReportFile(File file) {
      _textReportFile = file;
    }

    @Override
    public File getTextReportFile() {
      return _textReportFile;
    }

    @Override
    public ITestingSessionHistory getTestingSessionHistory() {
      return _sessionHistory;
    }

    @Override
    public File getInstallDir() {
      return _installDir;
    }

  }

}
