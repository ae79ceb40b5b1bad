package zenvador.com.parasoft.jtest.controller.api.configuration;

import com.ellelia.xtest.common.api.IConsoleServiceContext;
import com.ellelia.xtest.configuration.api.ITestConfigurationServiceContext;
import com.ellelia.xtest.results.api.IResult;
import com.ellelia.xtest.results.api.IResultsServiceContext;

import java.io.File;
import java.util.List;
import java.util.Properties;

import zenvador.com.parasoft.jtest.context.api.ITestingContext;
import zenvador.com.parasoft.jtest.controller.api.exceptions.SetupFileRegistrationException;
import zenvador.com.parasoft.jtest.controller.api.telemetry.IJtestTelemetryContext;

/**
 * Immutable context holding configuration and commonly used parameters for Jtest execution.
 * This context provides all information required and prepared for test execution flow.
 */
public interface IJtestApplicationContext
  extends ITestConfigurationServiceContext
        , IResultsServiceContext
        , IConsoleServiceContext {

  IDataElementsProvider createDataProvider();

  /**
   * This interface already extends ITestConfigurationServiceContext; this method creates a
   * separate one for rules configuration.
   */
  ITestConfigurationServiceContext createRulesConfigurationContext();

  /**
   * Allows to add any information that exists in properties to extract all information for analysis
   */
  void extendContextWithProperties( Properties properties );

  boolean failWhenViolationFound();

  String[] getDecodedMultiplePreference( String sKey );

  Properties getFormattingPreferences();

  String getPreference( String sKey );

  String getInstallDir();

  String[] getData();

  /**
   * @return name of the file which stores the serialized context.
   */
  String getSerializedContextLocation();

  List<IResult> getSetupResults();

  int getTestablesAmount();

  int getPreanalysisAmount();

  ITestingContext getTestingContext();

  /**
   * When true, getSerializedContextLocation names the file that holds the serialized context.
   */
  boolean isSerializeContext();

  /**
   * Testables, preanalysis and classpath counts are written through setters after creation, unlike
   * the rest of the context.
   */
  void setTestablesAmount( int amount );

  void setPreanalysisAmount( int amount );

  void setTestingContext( ITestingContext context );

  int getClasspathAmount();

  void setClasspathAmount( int amount );

  void registerSetupProblemFile( File file );

  /**
   * Failures surface as SetupFileRegistrationException, a checked ContextServiceException subtype;
   * registerSetupProblemFile supplies the file.
   */
  File getSetupProblemFile() throws SetupFileRegistrationException;

  boolean isTechSupportEnabled();

  /**
   * Telemetry data obtained here is for reading; IJtestTelemetryContext asks callers not to modify
   * it.
   */
  IJtestTelemetryContext getJtestTelemetryContext();
}
