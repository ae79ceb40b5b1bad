/*
 * Holds one run-configuration record plus added project records in memory, and on each
 * getTelemetryEventsData call returns a new list with the run record first, then projects in
 * insertion order.
 */
package zenvador.com.parasoft.jtest.controller.api.telemetry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import zenvador.com.parasoft.jtest.common.basic.telemetry.ConfigurationRunData;
import zenvador.com.parasoft.jtest.common.basic.telemetry.IConfigurationRunData;
import zenvador.com.parasoft.jtest.common.basic.telemetry.IJtestProjectData;
import zenvador.com.parasoft.jtest.common.basic.telemetry.IJtestTelemetryEventData;

/**
 * Implementation of {@link IJtestTelemetryContext}.
 */
public class JtestTelemetryContext implements IJtestTelemetryContext {

  /**
   * Created once per instance and returned directly, so callers edit this same object.
   */
  private final IConfigurationRunData _configurationRunData = new ConfigurationRunData();
  private final Collection<IJtestProjectData> _projectsData = new ArrayList<IJtestProjectData>();

  @Override
  public IConfigurationRunData getConfigRunData() {
    return _configurationRunData;
  }

  @Override
  public void addProjectMetadata( IJtestProjectData projectData ) {
    // Duplicates and nulls are not filtered out.
    _projectsData.add( projectData );
  }

  @Override
  public Collection<IJtestTelemetryEventData> getTelemetryEventsData() {
    // A new list per call, so changing it leaves stored data untouched; two added projects yield
    // three entries.
    List<IJtestTelemetryEventData> eventData = new ArrayList<IJtestTelemetryEventData>();

    eventData.add( _configurationRunData );
    eventData.addAll( _projectsData );

    return eventData;
  }
}
