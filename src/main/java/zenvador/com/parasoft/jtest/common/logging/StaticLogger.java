/*
 * Static counterpart of IJtestLogger for code that has no instance, such as static methods. Every
 * method forwards to the one logger that JtestLogger caches under its static key, so all callers
 * share a single logger whatever their package. The overloads mirror the interface: plain message,
 * lazy supplier, message with throwable, and Trace variants.
 */
package zenvador.com.parasoft.jtest.common.logging;

public class StaticLogger {

	public static void debug(Object aMsg) {
		JtestLogger.getStaticLogger().debug(aMsg);
	}

	public static void debugTrace(String msg) {
		JtestLogger.getStaticLogger().debugTrace(msg);
	}

	/**
	 * The supplier is handed over without calling get, so the message is built by the logger, not
	 * here.
	 */
	public static void debug(java.util.function.Supplier<Object> aMsgSupplier) {
		JtestLogger.getStaticLogger().debug(aMsgSupplier);;
	}

	public static void debug(Object aMsg, Throwable throwable) {
		JtestLogger.getStaticLogger().debug(aMsg, throwable);;
	}

	public static void info(Object aMsg) {
		JtestLogger.getStaticLogger().info(aMsg);;
	}

	public static void infoTrace(String msg) {
		JtestLogger.getStaticLogger().infoTrace(msg);
	}

	public static void info(java.util.function.Supplier<Object> aMsgSupplier) {
		JtestLogger.getStaticLogger().info(aMsgSupplier);
	}

	public static void info(Object aMsg, Throwable throwable) {
		JtestLogger.getStaticLogger().info(aMsg, throwable);
	}

	// WARN
	public static void warn(Object aMsg) {
		JtestLogger.getStaticLogger().warn(aMsg);
	}

	public static void warnTrace(Object aMsg) {
		JtestLogger.getStaticLogger().warnTrace(aMsg);
	}

	public static void warn(java.util.function.Supplier<Object> aMsgSupplier) {
		JtestLogger.getStaticLogger().warn(aMsgSupplier);
	}

	public static void warn(Object aMsg, Throwable throwable) {
		JtestLogger.getStaticLogger().warn(aMsg, throwable);
	}

	public static void error(Object aMsg) {
		JtestLogger.getStaticLogger().error(aMsg);
	}

	/**
	 * As in the interface, this forwards to the plain error method rather than a trace method.
	 */
	public static void errorTrace(Object msg) {
		JtestLogger.getStaticLogger().error(msg);
	}

	public static void error(Exception e) {
		JtestLogger.getStaticLogger().error(e);
	}

	public static void error(java.util.function.Supplier<Object> aMsgSupplier) {
		JtestLogger.getStaticLogger().error(aMsgSupplier);
	}

	public static void error(Object aMsg, Throwable throwable) {
		JtestLogger.getStaticLogger().error(aMsg, throwable);
	}
}
