/*
 * Sends Restlet component log records to the standard streams: setSystemOutAsDefault cuts the
 * component logger off from its parent handlers and adds one shared handler. That handler formats
 * each record and writes WARNING and higher to System.err, and lower levels to System.out.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.server;

import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import zenvador.org.restlet.Component;

/**
 *  This class replaces console handler from restlet core with simple handler that print only to System .out and System.err
 *
 */
public class AgentServerHandlerRedirect {
   public static void setSystemOutAsDefault(Component core) {
      // Without this, every record would also reach the parent handlers and be printed twice.
      core.getLogger().setUseParentHandlers(false);
      core.getLogger().addHandler(_CONSOLE_HANDLER);
   }

   private static class RestletConsoleHandler extends Handler {
      public RestletConsoleHandler() {
         super();
      }

      public void publish(LogRecord logRecord) {
         // The formatter is set lazily, so the first published record installs a SimpleFormatter
         // when none was set.
         init();
         try {
            String sMessage = getFormatter().format(logRecord);
            int iLogLevel = logRecord.getLevel().intValue();

            // Encoded with the platform default charset; any failure here or in formatting goes to
            // the handler's ErrorManager as FORMAT_FAILURE.
            byte[] aMessage = sMessage.getBytes();

            if (iLogLevel >= Level.WARNING.intValue()) {
               System.err.write(aMessage);
            } else {
               System.out.write(aMessage);
            }
         } catch (Exception exc) {
            reportError(null, exc, ErrorManager.FORMAT_FAILURE);
         }
      }

      private void init() {
         if (getFormatter() == null) {
            setFormatter(new SimpleFormatter());
         }
      }

      public void flush() {
      }

      public void close() throws SecurityException {
      }
   }

   /**
    * One static instance is shared by every component passed to setSystemOutAsDefault; calling it
    * twice on the same component adds the handler twice.
    */
   private static Handler _CONSOLE_HANDLER = new RestletConsoleHandler();
}
