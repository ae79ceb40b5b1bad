/*
 * Shared string constants for socket talk between the controller and IDEs: command names, plus
 * system property keys with their defaults.
 */
package zenvador.com.parasoft.jtest.controller.api.configuration;

/**
 * Commands used durning communication with IDEs
 */
public interface ISocketCommands {

  String START_ANALYSIS_CMD = "START_ANALYSIS";
  String KEEP_ALIVE_CMD = "KEEP_ALIVE";
  String SHUTDOWN_CMD = "SHUTDOWN";
  String JOB_DONE = "JOB_DONE";
  String APPLY_PROPERTY = "APPLY_PROPERTY";
  String CONTROLLER_READY_CMD = "CONTROLLER_READY";

  String JTEST_IDE_LOCAL_PORT_SYSTEM_PROPERTY = "jtest.ide.local.port";

  String WAITING_ENGINE_TIMEOUT = "jtest.waiting.engine.timeout";
  /**
   * Default paired with the WAITING_ENGINE_TIMEOUT key.
   */
  int DEFAULT_WAITING_ENGINE_TIMEOUT = 3600;
  String DISABLE_WAITING_ENGINE = "jtest.waiting.engine.disable";

  

  String ENABLE_FULL_SERVER_MODE = "jtest.server.mode.enable";
  /**
   * Kept as a string so it can serve directly as a property default.
   */
  String ENABLE_FULL_SERVER_MODE_DEFAULT = "true";
}
