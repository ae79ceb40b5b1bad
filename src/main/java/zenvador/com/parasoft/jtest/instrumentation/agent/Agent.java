/*
 * Entry point for the Jtest coverage Java agent. Both `agentmain` (attach at runtime) and
 * `premain` (JVM startup) refuse to start when the `parasoft.jtest.agent.build.id` system property
 * already holds a value, parse the arguments into an `AgentConfig` and pass it to `internalMain`.
 * `premain` can also start the JaCoCo agent first, and it skips `internalMain` when the arguments
 * contain `underTest=true`. `internalMain` sets up services, the optional server, the runtime
 * handlers and the class transformer behind a flag that is checked before and inside a lock. On
 * failure it logs, pauses ten seconds and throws `AgentInternalError`.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent;

import java.lang.instrument.Instrumentation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jacoco.agent.rt.internal_3570298.PreMain;

import zenvador.com.parasoft.jtest.instrumentation.agent.server.AgentServer;
import zenvador.com.parasoft.jtest.instrumentation.agent.service.ServiceCore;
import zenvador.com.parasoft.jtest.instrumentation.core.main.multisession.ServletInstrumentator;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.com.parasoft.jtest.runtime.CoverageStorage;
import zenvador.com.parasoft.jtest.runtime.MultisessionCoverageStorage;
import zenvador.com.parasoft.jtest.runtime.Tracer;
import zenvador.com.parasoft.jtest.runtime.multisession.HttpRequestDataGrabber;

/**
 * Jtest Coverage Agent.
 *
 */
@SuppressWarnings("nls")
public class Agent {

	static final String CLASS_EXT = ".class";

	/**
	 * Becomes true only after every step of `internalMain` succeeds, so a failed attempt leaves it
	 * false and a later call would try again.
	 */
	private static boolean _bAgentInitialized = false;
	
	/**
	 * Lock for the initialization section of `internalMain`, so concurrent callers do not both run
	 * the setup steps.
	 */
	private static final Object _MUTEX = new Object();


	/**
	 * Jtest agentmain.
	 */
	@SuppressWarnings("nls")
	public static void agentmain(final String agentArgs, final Instrumentation instrumentation) {

		// Idenfity agent - "parasoft.jtest.agent.build.id" should NOT be initialized yet
		//                - if property is initialized we can't load another instance of Jtest agent
		if (initJtestAgentFlagHasBeenSet()) {
			// The property's value names the build of the agent that is already running.
			RuntimeLogger.error("Cannot start Jtest Coverage Agent while another Jtest Coverage Agent (" + getAgentBuildId() + ") is running");
			return;
		}

		// Unlike `premain`, this path never starts JaCoCo, even when the configuration enables it.
		final AgentConfig config = new AgentConfig(agentArgs);

		internalMain(config, instrumentation);
	}


	/**
	 * Jtest premain.
	 */
	@SuppressWarnings("nls")
	public static void premain(final String agentArgs, final Instrumentation instrumentation) {
		try {

			// Idenfity agent - "parasoft.jtest.agent.build.id" should NOT be initialized yet
			//                - if property is initialized we can't load another instance of Jtest agent
			if (initJtestAgentFlagHasBeenSet()) {
				RuntimeLogger.error("Cannot start Jtest Coverage Agent while another Jtest Coverage Agent (" + getAgentBuildId() + ") is running");
				return;
			}

			// Parse agent args
			final AgentConfig config = new AgentConfig(agentArgs);

			// We need to call premain on Jacoco first
			if (config.isJacocoEnabled()) {
				final JacocoAgentConfig jacocoConfig = new JacocoAgentConfig(config);
				final String jacocoExcludes = jacocoConfig.getExcludes();
				final String jacocoIncludes = jacocoConfig.getIncludes();

				String jacocoClassDumpDir = config.getJacocoClassDumpDir();

				// The include and exclude fragments are joined as-is in front of fixed options
				// that turn off the dump on exit and file output and set the class dump directory.
				final String jacocoSettings = jacocoIncludes
						+ jacocoExcludes
						+ "dumponexit=false,output=none,classdumpdir=" + jacocoClassDumpDir; //$NON-NLS-1$
				RuntimeLogger.debug("calling Jacoco Premain with settings: " + jacocoSettings); //$NON-NLS-1$
				// Runs before `internalMain`, so JaCoCo's transformer is registered ahead of
				// Jtest's own transformer.
				PreMain.premain(jacocoSettings, instrumentation);
			}

			// Null arguments still run the full setup; only an argument string containing
			// `underTest=true` skips it, leaving at most JaCoCo active.
			if (agentArgs == null || !agentArgs.contains("underTest=true")) {
				internalMain(config, instrumentation);
			}
		} catch (Exception e) {
			// Catches exceptions only, so an `AgentInternalError` from `internalMain` is logged
			// here rather than passed to the JVM, while `agentmain` lets it propagate.
			RuntimeLogger.error(e);
		}
	}

	protected static void internalMain(final AgentConfig config, final Instrumentation instrumentation) {

		 // Initialization guard
		if (_bAgentInitialized) {
			// Fast path that avoids taking the lock once initialization has finished.
			return;
		}

		// Initialization critical section
		synchronized (_MUTEX) {

			// Initialization guard
			if (_bAgentInitialized) {
				// Re-checks under the lock because another thread may have finished setup while
				// this one waited.
				return;
			}

			try {
				logEnvironmentInfo();

				// Initialize Jtest Agent Services
				ServiceCore.init(config);

				// Initialize Jtest Agent Server
				if (config.isServerEnabled()) {
					// The server starts before transformers are added, so it can run even if a
					// later step fails.
					new AgentServer().init(config).runServer();
				}

				// Add transformers
				addTransformer(config, instrumentation);

				// Initialization complete
				_bAgentInitialized = true;

			} catch (final Throwable thr) {

				RuntimeLogger.error("Exception during agent initialization!");
				RuntimeLogger.error(thr);
				thr.printStackTrace();
				RuntimeLogger.error("Exiting in 10 seconds...");
				try {
					// An interrupt only shortens the wait; the error below is still thrown.
					Thread.sleep(10000);
				} catch (final InterruptedException e) {
					RuntimeLogger.error(e);
				}
				// Only the cause's message is carried over; the stack trace is reported solely
				// through the logging above.
				throw new AgentInternalError("Agent internal error, reason:" + thr.getMessage());
			}
		}
	}


	public static class AgentInternalError extends RuntimeException {

		private static final long serialVersionUID = 1L;

		public AgentInternalError(final String sMessage) {
			super(sMessage);
		}
	}


	@SuppressWarnings("nls")
	private static boolean initJtestAgentFlagHasBeenSet() {
		// An unset property and an empty value both count as "not set".
		return !"".equals(System.getProperty("parasoft.jtest.agent.build.id", ""));
	}


	@SuppressWarnings("nls")
	private static String getAgentBuildId() {
		return System.getProperty("parasoft.jtest.agent.build.id", "");
	}


	@SuppressWarnings({ "unused", "nls"})
	private static void addTransformer(final AgentConfig config, final Instrumentation instrumentation)
			throws ReflectiveOperationException  {
		RuntimeLogger.info("adding transformers");

		// Handlers are registered before the transformer is installed, so they already exist when
		// the first class is transformed.
		registerStorageHandlers(instrumentation, config);

		final Transformer transformer = new Transformer(config);
		// Repeats until `removeTransformer` reports that nothing was removed, then registers this
		// transformer once.
		while (instrumentation.removeTransformer(transformer)) {}
		instrumentation.addTransformer(transformer);
	}


	@SuppressWarnings("nls")
	private static void registerStorageHandlers(final Instrumentation instrumentation, final AgentConfig config) throws ReflectiveOperationException {
		// Both branches register the coverage, sequence-number and tracer handlers under the same
		// names; the multisession branch also instruments two servlet kinds and adds session start
		// and end handlers.
		if (config.isMultisessionCoverageEnabled()) {
			// multisession capture
			MultisessionTransformer.registerTransformer(config, instrumentation, ServletInstrumentator.newInstanceForHttpServlet());
			MultisessionTransformer.registerTransformer(config, instrumentation, ServletInstrumentator.newInstanceForDispatcherServlet());
			// Each handler is given a field name and a JDK class name, passed unchanged to
			// `RuntimeHandlerCreator`.
			RuntimeHandlerCreator.createObjectHandler(instrumentation, HttpRequestDataGrabber.getEndSessionHandler(), "__endsession_handler", "java.rmi.StubNotFoundException");
			RuntimeHandlerCreator.createObjectHandler(instrumentation, HttpRequestDataGrabber.getStartSessionHandler(), "__startsession_handler", "java.rmi.dgc.VMID");
			RuntimeHandlerCreator.createObjectHandler(instrumentation, MultisessionCoverageStorage.getCoverageStorage(), "__coverage_handler", "java.util.UnknownFormatFlagsException");
			RuntimeHandlerCreator.createIntHandler(instrumentation, 1, "__sequenceNumber", "java.util.EmptyStackException");
			RuntimeHandlerCreator.createObjectHandler(instrumentation, Tracer.getDispatcher(), "__$jtest_tracer", "java.util.IllegalFormatFlagsException");
		} else {
			// simple runtime
			RuntimeHandlerCreator.createObjectHandler(instrumentation, CoverageStorage.getCoverageStorage(), "__coverage_handler", "java.util.UnknownFormatFlagsException");
			RuntimeHandlerCreator.createIntHandler(instrumentation, 1, "__sequenceNumber", "java.util.EmptyStackException");
			RuntimeHandlerCreator.createObjectHandler(instrumentation, Tracer.getDispatcher(), "__$jtest_tracer", "java.util.IllegalFormatFlagsException");
		}
	}

	/**
	 * Log information related to the environment Jtest is run under, e.g., the Java version.
	 * 
	 */
	@SuppressWarnings("nls")
	public static void logEnvironmentInfo() {
		RuntimeLogger.debug("Environment: java version: " + System.getProperty("java.version"));
		// Module inspection is diagnostic only; any failure is logged at debug level and never
		// stops startup.
		try {
			checkModuleLayer();
		} catch (ClassNotFoundException cnfe) {
			// Reached on runtimes without `java.lang.ModuleLayer`, such as Java 8.
			RuntimeLogger.debug("Environment: No modules accessible, class not found: " + cnfe.getMessage());
		} catch (Throwable thr) {
			RuntimeLogger.debug(thr);
		}
	}

	@SuppressWarnings("nls")
	protected static void checkModuleLayer() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		// Reflection keeps this code loadable on runtimes whose class library lacks `ModuleLayer`.
		final Class<?> mlClass = Class.forName("java.lang.ModuleLayer");
		final Method bootMethod = mlClass.getDeclaredMethod("boot");
		// `boot` is static, so it is invoked with a null receiver.
		final Object mlObject = bootMethod.invoke(null);
		final Method modulesMethod = mlClass.getDeclaredMethod("modules");
		final Object hsModulesObject = modulesMethod.invoke(mlObject);
		RuntimeLogger.debug("Environment: available modules: " + hsModulesObject);
	}

}
