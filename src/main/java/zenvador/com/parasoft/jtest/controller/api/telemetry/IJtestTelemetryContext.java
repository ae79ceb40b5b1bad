package zenvador.com.parasoft.jtest.controller.api.telemetry;

import java.util.Collection;

import zenvador.com.parasoft.jtest.common.basic.telemetry.IConfigurationRunData;
import zenvador.com.parasoft.jtest.common.basic.telemetry.IJtestProjectData;
import zenvador.com.parasoft.jtest.common.basic.telemetry.IJtestTelemetryEventData;

/**
 * Responsible for collecting Jtest project configuration and sending it within configuration telemetry event.<br>
 * <br>
 * Note: Adding project data depends on the environment <i>(Classpath mode, ITA mode, IL mode, API: setup)</i>. 
 * Due to this fact use this interface only to get access for telemetry data, but do not modify it.
 */
public interface IJtestTelemetryContext {

  /**
   * Returns run-configuration related data.
   */
  public IConfigurationRunData getConfigRunData();

  /**
   * Adds the given project data to project metadata.
   */
  public void addProjectMetadata( IJtestProjectData projectData );

  /**
   * Returns telemetry data entries at the time is being called.
   */
  public Collection<IJtestTelemetryEventData> getTelemetryEventsData();

}
