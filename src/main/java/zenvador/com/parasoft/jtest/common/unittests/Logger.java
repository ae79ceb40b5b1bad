package zenvador.com.parasoft.jtest.common.unittests;

import com.ellelia.xtest.logging.api.ParasoftLogger;

/**
 * Logger for 'common unit tests' component.
 * 
 * @xts.allowedTags Logging_SyserrLogging
 */
final class Logger {

  /**
   * Named after the package, so all classes in this package log through one shared logger.
   */
  private final static ParasoftLogger _LOGGER = ParasoftLogger.getLogger(Logger.class.getPackage().getName());
  
  /**
   * @return a logger instance
   */
  static ParasoftLogger getLogger() {
    return _LOGGER;
  }

  //xts:ignore:detector=MissingJavaDoc
  private Logger() {} 
}
