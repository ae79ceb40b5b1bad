/*
 * Caches one library logger per name in a static map, creating it on first request and reusing it
 * afterwards. The static key yields the logger used by StaticLogger; every other name gets
 * IJtestLogger as its wrapper class.
 */
package zenvador.com.parasoft.jtest.common.logging;

import com.ellelia.xtest.logging.api.ParasoftLogger;

import java.util.HashMap;
import java.util.Map;

public class JtestLogger {

	static Map<String, ParasoftLogger> _LOGGERS_MAP = new HashMap<>();
	private static String _STATIC_LOGGER = "STATIC_LOGGER";

	public static ParasoftLogger getLogger(String pckgName) {
		ParasoftLogger parasoftLogger = _LOGGERS_MAP.get(pckgName);
		if (parasoftLogger == null) {
			parasoftLogger = ParasoftLogger.getLogger(pckgName);
			// The wrapper name is set only once, when the logger is created; later lookups reuse
			// the cached logger unchanged.
			if (_STATIC_LOGGER.equals(pckgName)) {
				parasoftLogger.setWrapperClassName(StaticLogger.class.getName());
			} else {
				parasoftLogger.setWrapperClassName(IJtestLogger.class.getName());
			}
			_LOGGERS_MAP.put(pckgName, parasoftLogger);
		}
		return parasoftLogger;

	}

	public static ParasoftLogger getStaticLogger() {
		return getLogger(_STATIC_LOGGER);
	}
}
