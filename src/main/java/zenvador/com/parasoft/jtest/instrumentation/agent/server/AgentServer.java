/*
 * Builds and runs an embedded Restlet component that serves the agent's REST service over HTTPS
 * when SSL is requested and its settings check out, and over HTTP otherwise. init must run before
 * runServer, because runServer and the startup path read the config that init stores. init adds
 * the connector, attaches ServiceApplication to the default host and redirects the component's
 * logging. runServer starts the component at most once, either at once or on a daemon thread after
 * a configured delay. Startup then registers a JVM shutdown hook and, if configured, a helper
 * thread that stops the component once only the HTTP dispatcher and the exiting main thread
 * remain.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.server;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import zenvador.com.parasoft.jtest.execution.runtime.api.IAgentConsts;
import zenvador.com.parasoft.jtest.instrumentation.agent.AgentConfig;
import zenvador.com.parasoft.jtest.instrumentation.agent.service.ServiceApplication;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.org.restlet.Component;
import zenvador.org.restlet.Server;
import zenvador.org.restlet.data.Parameter;
import zenvador.org.restlet.data.Protocol;
import zenvador.org.restlet.util.Series;

public class AgentServer {
   /**
    * Stored by init and read by runServer and startServerImpl, so calling runServer before init
    * fails on a null config.
    */
   private AgentConfig _config;
   /**
    * Holds the connectors, the default host and the task service; created once in the constructor
    * and reused by every start and stop.
    */
   private final Component _core;
   /**
    * Set under _LOCK before startup begins, so every later runServer call returns without doing
    * anything, even if startup failed.
    */
   private boolean _bServerStarted = false;
   /**
    * Set only by validateSSLAndDisable when the SSL settings fail; runServer then never starts the
    * component.
    */
   private boolean _bServerMissconfigured = false;
   private Object _LOCK = new Object();
   
   public AgentServer() {
      _core = new Component();
   }
   
   /**
    * Initialize the server
    * @param config The config information
    */
   public AgentServer init(AgentConfig config) {
      // Setting the component logger to OFF drops records before they reach any handler, including
      // the one added by setSystemOutAsDefault below.
      if (config.isSilentModeOn()) {
         _core.getLogger()
              .setLevel(Level.OFF);
      }
      _core.getTaskService()
           .setShutdownAllowed(true);
      int serverPort = config.getPort();
      // When validation fails, the misconfigured flag is set but an HTTP connector is still added
      // on the same port; runServer will not start it.
      if (config.useSSL() && validateSSLAndDisable(config)) {
         RuntimeLogger.debug("Using SSL server");
         Server server = _core.getServers()
                              .add(Protocol.HTTPS, serverPort);
         Series<Parameter> parameters = server.getContext()
                                              .getParameters();
         // These connector parameters configure Restlet's default SSL context factory; validateSSL
         // has already checked that the store path exists and that both passwords and the store
         // type are non-null.
         parameters.add("sslContextFactory", "zenvador.org.restlet.engine.ssl.DefaultSslContextFactory");
         parameters.add("keyStorePath", config.getCertificateStorePath()
                                              .getAbsolutePath());
         parameters.add("keyStorePassword", config.getCertificateStorePassword());
         parameters.add("keyPassword", config.getCertificateKeyPassword());
         parameters.add("keyStoreType", config.getCertificateStoreType());
      } else {
         _core.getServers()
              .add(Protocol.HTTP, serverPort);
      }
      _core.getDefaultHost()
    	   .attach(new ServiceApplication());
      AgentServerHandlerRedirect.setSystemOutAsDefault(_core);
      // Stored last, after the connector and the application are in place.
      _config = config;
      return this;
   }

   /**
    * Returns true when the SSL settings are usable; otherwise it logs an error, marks the server
    * misconfigured and returns false.
    */
   protected boolean validateSSLAndDisable(AgentConfig config) {
      if (!validateSSL(config)) {
         RuntimeLogger.error("Missconfguration detected, disabling Jtest coverage agent server");
         _bServerMissconfigured = true;
         return false;
      }
      return true;
   }
   
   /**
    * Runs the checks in a fixed order and stops at the first failure, so only the first missing or
    * invalid setting is logged; exists() accepts any existing path, including a directory.
    */
   private boolean validateSSL(AgentConfig config) {
      File certificateStorePath = config.getCertificateStorePath();
      if (certificateStorePath == null) {
         logError(IAgentConsts.CERTIFICATE_STORE_PATH, " was not found");
         return false;
      }
      if (!certificateStorePath.exists()) {
         RuntimeLogger.error(certificateStorePath.getAbsolutePath() +" does not exist.");
         return false;
      }
      if (config.getCertificateStorePassword() == null) {
         logError(IAgentConsts.CERTIFICATE_STORE_PASSWORD, " is not specified");
         return false;
      }
      
      if (config.getCertificateKeyPassword() == null) {
         logError(IAgentConsts.CERTIFICATE_KEY_PASSWORD, " is not specified, disabling coverage agent server");
         return false;
      }
      
      if (config.getCertificateStoreType() == null) {
         logError(IAgentConsts.CERTIFICATE_STORE_TYPE, " is not specified, disabling coverage agent server");
         return false;
      }
      return true;
   }
   
   boolean isServerMissconfigured() {
      return _bServerMissconfigured;
   }
   
   /**
    * Logs the parameter's string form followed directly by the suffix, so each suffix starts with
    * its own space.
    */
   protected void logError(IAgentConsts.AgentParam agentParam, String s) {
      RuntimeLogger.error(agentParam + s);
   }
   
   /**
    * Run server
    */
   public void runServer() {
      // Unlocked fast path; the second check inside the lock stops a thread that passed this check
      // while another thread was already starting the server.
      if (_bServerStarted || isServerMissconfigured()) {
         return;
      }
      synchronized (_LOCK) {
         if (_bServerStarted) {
            return;
         }
         _bServerStarted = true;
         int agentServerStartDelay = _config.getAgentServerStartDelay();
         // The delay is in milliseconds. Zero or a negative value starts the server on the calling
         // thread; for example, 3000 starts it on a daemon thread after about three seconds.
         if (agentServerStartDelay <= 0) {
            startServerImpl();
         } else {
            runAgentStarterThread(agentServerStartDelay);
         }
      }
   }

   protected void runAgentStarterThread(final int agentServerStartDelay) {
      Thread agentStarterThread = createAgentStarterThread(agentServerStartDelay);
      // As a daemon, the starter thread does not keep the JVM alive while it waits.
      agentStarterThread.setDaemon(true);
      RuntimeLogger.info("Starting agent REST service with delay " + agentServerStartDelay + " [ms]");
      RuntimeLogger.info("Agent REST service start delay value can be "
                         + "changed by adding jtest.agent.agentServerStartDelay=<DELAY_IN_MS>"
                         + " setting to agent.properties file.");
      agentStarterThread.start();
   }

   protected Thread createAgentStarterThread(final int agentServerStartDelay) {
      return new Thread("Agent Server Starter") {
         @Override
         public void run() {
            try {
               // An interrupt during the wait prints the stack trace and starts the server at once
               // instead of waiting out the rest of the delay.
               Thread.sleep(agentServerStartDelay);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
            startServerImpl();
         }
      };
   }
   
   /**
    * The shutdown hook is registered even when start() logged a failure; shutdown() checks the
    * component's state itself.
    */
   private void startServerImpl() {
      start();
      if (_config.isShutdownHelperOn()) {
         Thread helperThread = createShutdownHelperThread();
         helperThread.start();
      }
      Runtime.getRuntime()
             .addShutdownHook(new Thread() {
                @Override
                public void run() {
                   shutdown();
                }
             });
   }
   
   protected Thread createShutdownHelperThread() {
      Thread shutdownHelper = new Thread() {
         @Override
         public void run() {
            // Polls once a second. An interrupt is printed and the loop goes on, so the loop ends
            // only when isCloseCondition returns true, and the component is then stopped.
            while (true) {
               try {
                  Thread.sleep(1000);
                  if (isCloseCondition()) {
                     break;
                  }
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            }
            RuntimeLogger.println("Stopping restlet framework");
            shutdown();
         }      
      };
      // As a daemon, the helper never keeps the JVM running itself.
      shutdownHelper.setDaemon(true);
      shutdownHelper.setName("AgentShutdownHelper");
      return shutdownHelper;
   }

   protected static boolean isCloseCondition() {
      // One snapshot of every live thread feeds all three checks, so they all see the same set of
      // threads.
      Map<Thread,StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
      // Exactly two non-daemon threads must remain: the DestroyJavaVM thread and the non-daemon
      // HTTP dispatcher. The helper is a daemon and is not counted.
      return isDestroyJavaVMPresent(allStackTraces) && countNonDaemonThreads(allStackTraces) == 2 && isHttpServerThread(allStackTraces);
   }
   
   protected Component getCoreComponent() {
	   return _core;
   }
   
   /**
    * Checks for a non-daemon thread whose one before last stack trace element
    * belongs to sun.net.httpserver.ServerImpl$Dispatcher.
    */
   private static boolean isHttpServerThread(Map<Thread,StackTraceElement[]> allStackTraces) {
      Set<Map.Entry<Thread,StackTraceElement[]>> entrySet = allStackTraces.entrySet();
      for (Map.Entry<Thread,StackTraceElement[]> e : entrySet) {
         StackTraceElement[] elements = e.getValue();
         // elements[length-2] is the frame just above the thread's bottom frame; threads with
         // fewer than two frames are skipped.
         if (elements != null && elements.length >= 2) {
        	 if ("sun.net.httpserver.ServerImpl$Dispatcher".equals(elements[elements.length-2].getClassName())) {
        		 if (!e.getKey().isDaemon()) {
        			 return true;
        		 }
        	 }
         }
      }
      return false;
   }

   private static int countNonDaemonThreads(Map<Thread,StackTraceElement[]> allStackTraces) {
      int nonDaemonCount = 0;
      // Counts every non-daemon thread in the snapshot, including the calling thread when it is
      // non-daemon.
      for (Thread t : allStackTraces.keySet()) {
         if (!t.isDaemon())
            nonDaemonCount++;
      }
      return nonDaemonCount;
   }
   
   /**
    * Checks whether a thread named DestroyJavaVM is present
    */
   private static boolean isDestroyJavaVMPresent(Map<Thread,StackTraceElement[]> allStackTraces) {
      for (Thread t : allStackTraces.keySet()) {
         if ("DestroyJavaVM".equals(t.getName())) {
            return true;
         }
      }
      return false;
   }

   /**
    * Start service methods
    */
   private void start() {
      RuntimeLogger.info("Starting service.");
      // Startup errors are logged, not thrown, so neither runServer nor the starter thread sees a
      // failure.
      if (_core.isStarted()) {
         RuntimeLogger.error("Unable to start service. Server already running.");
         return;
      }

      try {
         _core.start();
      }
      catch (Exception e) {
         RuntimeLogger.error("Failed to start service: " + e.getMessage());
      }
   }

   /**
    * Shutdown service
    */
   private void shutdown() {
      RuntimeLogger.info("Stopping service.");
      // Both the helper and the shutdown hook can call this; once the component is stopped, later
      // calls only log and return.
      if (_core.isStopped()) {
         return;
      }
      try {
         _core.stop();
      } catch (Exception e) {
         RuntimeLogger.error("Failed to stop service: " + e.getMessage());
      }
   }
}
