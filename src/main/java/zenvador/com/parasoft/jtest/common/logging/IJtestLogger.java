/*
 * Mixin whose default methods let any implementing class log at debug, info, warn and error levels
 * without holding a logger field. Each call gets its logger from JtestLogger, keyed by the package
 * name of the implementing object's runtime class, so all implementers in one package share one
 * cached logger. Messages can be plain objects, lazy suppliers, or paired with a throwable.
 */
package zenvador.com.parasoft.jtest.common.logging;

public interface IJtestLogger {

	/**
	 * getClass() is the runtime class, so a subclass in another package logs under its own package
	 * name.
	 */
	default void debug(Object aMsg) {
		JtestLogger.getLogger(getClass().getPackage().getName()).debug(aMsg);
	}

	default void debugTrace(String msg) {
		JtestLogger.getLogger(getClass().getPackage().getName()).debugTrace(msg);
	}

	/**
	 * The supplier is passed on without calling get, so building the message is left to the
	 * logger.
	 */
	default void debug(java.util.function.Supplier<Object> aMsgSupplier) {
		JtestLogger.getLogger(getClass().getPackage().getName()).debug(aMsgSupplier);
	}

	default void debug(Object aMsg, Throwable t) {
		JtestLogger.getLogger(getClass().getPackage().getName()).debug(aMsg, t);
	}

	// INFO
	default void info(Object aMsg) {
		JtestLogger.getLogger(getClass().getPackage().getName()).info(aMsg);
	}

	default void infoTrace(String msg) {
		JtestLogger.getLogger(getClass().getPackage().getName()).infoTrace(msg);
	}

	default void info(java.util.function.Supplier<Object> aMsgSupplier) {
		JtestLogger.getLogger(getClass().getPackage().getName()).info(aMsgSupplier);
	}

	default void info(Object aMsg, Throwable t) {
		JtestLogger.getLogger(getClass().getPackage().getName()).info(aMsg, t);
	}

	// WARN
	default void warn(Object aMsg) {
		JtestLogger.getLogger(getClass().getPackage().getName()).warn(aMsg);
	}

	default void warnTrace(Object aMsg) {
		JtestLogger.getLogger(getClass().getPackage().getName()).warnTrace(aMsg);
	}

	default void warn(java.util.function.Supplier<Object> aMsgSupplier) {
		JtestLogger.getLogger(getClass().getPackage().getName()).warn(aMsgSupplier);
	}

	default void warn(Object aMsg, Throwable t) {
		JtestLogger.getLogger(getClass().getPackage().getName()).warn(aMsg, t);
	}

	default void error(Object aMsg) {
		JtestLogger.getLogger(getClass().getPackage().getName()).error(aMsg);
	}

	/**
	 * Unlike the other Trace variants, this forwards to the plain error method, so it logs exactly
	 * like error(Object).
	 */
	default void errorTrace(Object msg) {
		JtestLogger.getLogger(getClass().getPackage().getName()).error(msg);
	}

	default void error(Exception e) {
		JtestLogger.getLogger(getClass().getPackage().getName()).error(e);
	}

	default void error(java.util.function.Supplier<Object> aMsgSupplier) {
		JtestLogger.getLogger(getClass().getPackage().getName()).error(aMsgSupplier);
	}

	default void error(Object aMsg, Throwable t) {
		JtestLogger.getLogger(getClass().getPackage().getName()).error(aMsg, t);
	}
}
