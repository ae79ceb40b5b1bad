/*
 * Names of runtime coverage files, instrumentation data files and the runtime settings file.
 */
package zenvador.com.parasoft.jtest.execution.runtime.api;

import java.util.regex.Pattern;

public interface IRuntimeNames {

  String DEFAULT_RUNTIME_PREFIX = "runtime_coverage_";

  /**
   * Requires exactly four lowercase hex digits, as in instrumentation_00af.pjson.
   */
  String INSTRUMENTATION_DATA_REGEXP = "instrumentation_[0-9a-f]{4}.pjson";

  Pattern INSTRUMENTATION_DATA_PATTERN = Pattern.compile(INSTRUMENTATION_DATA_REGEXP);

  String SETTINGS_NAME = "runtime.settings";

}
