/*
 * Checks on a single daemon background thread whether a system property reports the OpenTelemetry
 * extension as started, printing and logging an error each period until it does. Once the property
 * reads true, the scheduler is shut down, so the check stops repeating. `start` creates the one
 * instance, whose constructor schedules the check and registers a JVM shutdown hook that stops the
 * scheduler, waiting up to 30 seconds.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

class JtestExtPeriodicDetector {
  private final ScheduledExecutorService scheduler;
  private static JtestExtPeriodicDetector instance = null;

  /**
   * Only the first call has an effect, so later calls with other delays are ignored.
   */
  public static void start(long lInitialDelay, long lPeriod) {
    if (instance == null) {
      instance = new JtestExtPeriodicDetector(lInitialDelay, lPeriod);
    }
  }

  private JtestExtPeriodicDetector(long lInitialDelay, long lPeriod) {
    // Daemon threads keep the periodic check from holding the JVM open at exit.
    ThreadFactory daemonThreadFactory = r -> {
      Thread t = new Thread(r);
      t.setDaemon(true);
      return t;
    };

    scheduler = Executors.newSingleThreadScheduledExecutor(daemonThreadFactory);
    // Both delays are in seconds; `start(30, 60)` first checks after 30 s and then every 60 s.
    scheduler.scheduleAtFixedRate(this::checkIfExtensionIsInitialized, lInitialDelay, lPeriod, TimeUnit.SECONDS);

    Runtime.getRuntime()
        .addShutdownHook(new Thread(this::shutdown));
  }

  void checkIfExtensionIsInitialized() {
    // `parseBoolean` is case-insensitive and returns false for a missing (null) property.
    if (Boolean.parseBoolean(System.getProperty("RUNTIME.JTEST.OTEL.EXT.STARTED"))) {
      // Stopping the scheduler here ends the repetition; a later `shutdown` call from the hook is
      // harmless on an already stopped executor.
      scheduler.shutdown();
      RuntimeLogger.debug("Jtest Extension for OpenTelemetry (jtest-otel-ext) is detected as initialized");
    } else {
      String sExtensionIsNotInitializedError =
          "ERROR: Jtest Extension for OpenTelemetry (jtest-otel-ext) is not yet initialized";
      System.err.println(sExtensionIsNotInitializedError);
      RuntimeLogger.error(sExtensionIsNotInitializedError);
    }
  }

  void shutdown() {
    RuntimeLogger.debug("Shutting down the " + JtestExtPeriodicDetector.class.getName());
    scheduler.shutdown();
    try {
      if (!scheduler.awaitTermination(30, TimeUnit.SECONDS)) {
        scheduler.shutdownNow();
      }
    } catch (InterruptedException ignored) {
      Thread.currentThread()
          .interrupt();
    }
    RuntimeLogger.debug(JtestExtPeriodicDetector.class.getName() + " is shut down");
  }

}
