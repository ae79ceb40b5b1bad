/*
 * Turns the agent argument string into a set of final coverage-agent settings. Each setting is
 * looked up in getParam in a fixed order: JVM system properties, then environment variables, then
 * the parsed agent arguments, then an optional properties file; the first non-null value wins.
 * Typed helpers convert that raw value, or fall back to the parameter's default. Along the way the
 * constructor creates the runtime-data directories and copies several results into system
 * properties. It also holds the runtime logger until the log file can be configured.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent;

import static zenvador.com.parasoft.jtest.common.util.FileUtil.getNextThreadSafeFile;
import static zenvador.com.parasoft.jtest.execution.runtime.agent.api.IRuntimeConsts.JACOCO_ENABLED;
import static zenvador.com.parasoft.jtest.execution.runtime.api.IAgentConsts.*;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

import zenvador.com.parasoft.jtest.common.basic.constants.BuildConsts;
import zenvador.com.parasoft.jtest.common.basic.util.UnicodeUtil;
import zenvador.com.parasoft.jtest.common.globs.AntPathMatcherHelper;
import zenvador.com.parasoft.jtest.common.globs.IMatcher;
import zenvador.com.parasoft.jtest.instrumentation.util.FileUtil;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

/**
 * Every field is assigned once, in the constructor. The getters only return those values; they do
 * no parsing of their own.
 */
public class AgentConfig {

	//required parameters
	private final File _metadata;
	/**
	 * Required: getRuntimeData throws unless this directory is set and can be created. It must
	 * also be a directory and be writable.
	 */
	private final File _runtimeData;
	
	//optional parameters
	private final List<String> _includes;
	/**
	 * The BUILTIN_EXCLUDE entries always come first, followed by the user's patterns, with
	 * duplicates removed.
	 */
	private final List<String> _excludes;
	
	/**
	 * Built from _includes and _excludes. _testMatcher is built the same way from the test include
	 * and exclude lists.
	 */
	private final IMatcher _matcher;
	private final IMatcher _testMatcher;
	
	/**
	 * Stays at the parameter default when the value is unset or not a valid integer.
	 */
	private final Integer _port;

	private final boolean _bSilentMode;

	private final boolean _debugOn;
	private final boolean _associateTestsWithCoverage;

	private final boolean _autostart;
	private final boolean _serverEnabled;
	private final boolean _useShutdownHelper;
	private final Integer _agentServerStartDelay;
	private final boolean _bUseRuntimeCoverageHandler;
	private final boolean _bMultiuserCoverageEnabled;
	private final boolean _bPrintUnmatchedCoverage;
	private final boolean _bCollectTestCoverage;
	private final boolean _bAutodetectTestClass;
	private final boolean _isJacocoEnabled;
	private final boolean _useSSL;
	/**
	 * The first comma-separated element of the begin-test parameter, or null when that list is
	 * empty.
	 */
	private final String _sTestId;
	private final String _sTestCaseId;

	private final File _certificateStorePath;
	private final String _sCertificateKeyPassword;
	private final String _sCertificateStorePassword;
	private final String _sCertificateStoreType;
	
	private final boolean _isMetadataEnabled;
	private static final String _JTEST_VERSION_ID;
	
	static {
		// If the build info can't be read, the IOException is logged and the version id stays
		// empty. It is still published as a system property.
		String sId = "";
		try {
			sId = BuildConsts.getVersion() + "-" + BuildConsts.getBuildId();
		} catch (IOException e) {
			RuntimeLogger.error(e.getMessage());
		}
		_JTEST_VERSION_ID = sId;
		System.setProperty("parasoft.jtest.agent.build.id", _JTEST_VERSION_ID); 
	}

	public File getMetadata() {
		return _metadata;
	}

	public String getTestId() {
		return _sTestId;
	}

	public String getTestCaseId() {
		return _sTestCaseId;
	}

	public File getRuntimeData() {
		return _runtimeData;
	}

	/**
	 * Normalises backslashes so the path can be joined with '/'. For example, C:\data\rt becomes
	 * C:/data/rt/__dumped_classes__. The check for a trailing '/' avoids producing a double
	 * separator.
	 */
	public String getJacocoClassDumpDir() {
		String jacocoClassDumpoDir = _runtimeData.getAbsolutePath().replace('\\', '/');
		String separator = "/";
		if (jacocoClassDumpoDir.endsWith("/")) {
			separator = "";
		}
		return jacocoClassDumpoDir + separator + "__dumped_classes__";
	}
	
	public boolean getAutodetectTestClass() {
		return _bAutodetectTestClass;
	}
	
	/**
	 * Auto-unboxes _port.
	 */
	public int getPort() {
		return _port;
	}
	
	public IMatcher getMatcher() {
		return _matcher;
	}
	
	public IMatcher getTestMatcher() {
		return _testMatcher;
	}
	
	public boolean isDebugOn() {
		return _debugOn;
	}
	
	public boolean isSilentModeOn() {
		return _bSilentMode;
	}

	public boolean isAssociateTestsWithCoverage() { return _associateTestsWithCoverage; }

	public boolean isAutoStartOn() {
		return _autostart;
	}
	
	public boolean isServerEnabled() {
		return _serverEnabled;
	}
	
	public boolean isShutdownHelperOn() {
		return _useShutdownHelper;
	}
	
	/**
	 * Auto-unboxes _agentServerStartDelay.
	 */
	public int getAgentServerStartDelay() {
		return _agentServerStartDelay;
	}
	
	public boolean getUseRuntimeCoverageHandler() {
		return _bUseRuntimeCoverageHandler;
	}
	
	public boolean isMultisessionCoverageEnabled() {
		return _bMultiuserCoverageEnabled;
	}

	public boolean isPrintUnmatchedCoverageEnabled() {
		return _bPrintUnmatchedCoverage;
	}
	
	public boolean getTestCoverage() {
		return _bCollectTestCoverage;
	}

	public boolean isJacocoEnabled() {
		return _isJacocoEnabled;
	}

	public boolean useSSL() {
		return _useSSL;
	}

	public File getCertificateStorePath() {
		return _certificateStorePath;
	}

	public String getCertificateKeyPassword() {
		return _sCertificateKeyPassword;
	}

	public String getCertificateStorePassword() {
		return _sCertificateStorePassword;
	}

	public String getCertificateStoreType() {
		return _sCertificateStoreType;
	}
	
	public boolean isMetadataEnabled() {
		return _isMetadataEnabled;
	}
	
	/**
	 * Order matters here. Debug is read first so the raised log level covers the rest of the
	 * parsing. The runtime data directory is resolved before anything that derives a path from it:
	 * the instrumentation data file, the debug directory, the log file and the default metadata
	 * location.
	 */
	public AgentConfig(String agentArgsParam) {
		try {
			//Logger enqueues messages after initialization during parameter pasring
			RuntimeLogger.onHold();
			
			// A null argument string becomes an empty string, so readArgs returns an empty map.
			Map<String,String> args = readArgs(ensureNotNull(agentArgsParam));
			// The settings path is taken straight from the agent arguments, by exact key. System
			// properties, environment variables and case-insensitive matching are not consulted
			// for it.
			Properties settings = readSettings(args.get(SETTINGS_PARAM.name()));
			_debugOn = getBooleanParam(DEBUG, args, settings);
			if (_debugOn) {
				//turn on full jtest and instrumentation logging
				System.setProperty("LOG.LEVEL", "4");
				RuntimeLogger.resetLogLevel(4);
				// The result is discarded. The call only re-logs the parameter now that the debug
				// level is active.
				getBooleanParam(DEBUG, args, settings);
			}

			_runtimeData = getRuntimeData(args, settings);
			setTestInfo(args, settings);
			// An instrumentation data path that is already set is kept. A generated one is used
			// only when none exists.
			if (System.getProperty(FileUtil.INSTR_DATA_FILE_NAME) == null) {
				File instrumentationData = FileUtil.generateInstrumentationFileName(_runtimeData);
				System.setProperty(FileUtil.INSTR_DATA_FILE_NAME, instrumentationData.getAbsolutePath());
			}

			Boolean skipCollectingTestInfo = getBooleanParam(SKIP_COLLECTING_TEST_INFO, args, settings);
			System.setProperty("RUNTIME.JTEST.AGENT.SKIP.COLLECTING.TESTINFO.DATA", skipCollectingTestInfo.toString());

			boolean skipCollectingCoverage = getBooleanParam(SKIP_COLLECTING_COVERAGE, args, settings);
			System.setProperty("RUNTIME.JTEST.COVERAGE.SKIP", Boolean.toString(skipCollectingCoverage));
			
			if (_debugOn) {
				//Output debug info
				File file = new File(getRuntimeData().getAbsolutePath() + "/" + "__debug__");
				file.mkdirs();
				System.setProperty("_extra_debug_dir_", file.getAbsolutePath());
			}
			
			_bSilentMode = getBooleanParam(SILENT_MODE, args, settings);
			boolean enableConsoleLogger = getBooleanParam(ENABLE_CONSOLE_LOGGER, args, settings);
			// Once silent mode and the console flag are known, the logger gets its own log file in
			// the runtime data directory.
			RuntimeLogger.configure(getNextThreadSafeFile(_runtimeData, "agent", ".log"), _bSilentMode, enableConsoleLogger);
			
			// The default sits beside the runtime data directory, not inside it. For example, a
			// runtime directory of /work/rt gives /work/ followed by the metadata default name.
			_metadata = getFileParamWithDefault(METADATA_PARAM, args, settings, new File(_runtimeData.getParent() + File.separator + METADATA_PARAM.defaults()));
			System.setProperty("RUNTIME.JTEST.METADATA_LOCATION", _metadata.getAbsolutePath());

			_associateTestsWithCoverage = getBooleanParam(ASSOCIATE_TESTS_WITH_COVERAGE, args, settings);
			
			_includes = getListParam(INCLUDES_PARAM, null, args, settings);
			_excludes = getListParam(EXCLUDES_PARAM, BUILTIN_EXCLUDE, args, settings);

			List<String> testIncludes = getListParam(TEST_INCLUDES_PARAM, null, args, settings);
			List<String> testExcludes = getListParam(TEST_EXCLUDES_PARAM, null, args, settings);
			
			_port = getIntegerParam(PORT, args, settings);
			_autostart = getBooleanParam(AUTOSTART, args, settings);
			_serverEnabled = getBooleanParam(SERVER_ENABLED, args, settings);
			_useShutdownHelper = getBooleanParam(SHUTDOWN_HELPER, args, settings);
			_agentServerStartDelay = getIntegerParam(AGENT_SERVER_START_DELAY, args, settings);
			
			_matcher = AntPathMatcherHelper.instance(_includes, _excludes);
			_testMatcher = AntPathMatcherHelper.instance(testIncludes, testExcludes);
			
			_bUseRuntimeCoverageHandler = getBooleanParam(RUNTIME_COVERAGE_HANDLER, args, settings);
			_bMultiuserCoverageEnabled = getBooleanParam(MULTISESSION_COVERAGE_ENABLED, args, settings);
			_bPrintUnmatchedCoverage = getBooleanParam(PRINT_UNMATCHED_COVERAGE, args, settings);
			// The list is built twice, once for the size check and once for the element. With a
			// value of "a,b", the test id becomes "a".
			_sTestId = getListParam(BEGIN_TEST_ID, null, args, settings).size() > 0 ? getListParam(BEGIN_TEST_ID, null, args, settings).get(0) : null;
			_sTestCaseId = getListParam(BEGIN_TESTCASE_ID, null, args, settings).size() > 0 ? getListParam(BEGIN_TESTCASE_ID, null, args, settings).get(0) : null;
			_isJacocoEnabled = getBooleanParam(JACOCO_MODE, args, settings);

			_useSSL = getBooleanParam(USE_SSL, args, settings);
			_certificateStorePath = getFileParam(CERTIFICATE_STORE_PATH, args, settings);
			_sCertificateKeyPassword = getStringParam(CERTIFICATE_KEY_PASSWORD, args, settings);
			_sCertificateStorePassword = getStringParam(CERTIFICATE_STORE_PASSWORD, args, settings);
			_sCertificateStoreType = getStringParam(CERTIFICATE_STORE_TYPE, args, settings);
			_isMetadataEnabled = getBooleanParam(METADATA_ENABLED, args, settings);
			System.setProperty("RUNTIME.JTEST.METADATA_ENABLED", String.valueOf(_isMetadataEnabled));
			
			// Runs only after silent mode and the Jacoco flag are known, because printInfo reads
			// both.
			printInfo();
			
			System.setProperty(JACOCO_ENABLED, String.valueOf(_isJacocoEnabled));

			if(_bPrintUnmatchedCoverage)
				System.setProperty("RUNTIME._PRINT_UNMATCHED_COVERAGE_", Boolean.TRUE.toString());

			_bCollectTestCoverage = getBooleanParam(COLLECT_TEST_COVERAGE, args, settings);
			_bAutodetectTestClass = getBooleanParam(AUTODETECT_TEST_CLASS, args, settings);
		} finally {
			// Only when an exception left the logger on hold before the logger was configured.
			// Configuring it with no file releases the queued messages.
			if (RuntimeLogger.isOnHold()) {
				// if parameters reading will fail we need to stop caching
				RuntimeLogger.configure(null, false, false);
			}
		}
	}

	/**
	 * Publishes the path as a system property before validating it. The result of mkdirs is
	 * ignored; the exists, isDirectory and canWrite checks decide instead. The local variable
	 * shadows the field of the same name.
	 */
	private File getRuntimeData(Map<String, String> args, Properties settings) {
		File _runtimeData = getFileParam(RUNTIME_DATA_PARAM, args, settings);
		if (_runtimeData != null) {
			String sRuntimeDataAbsolutePath = _runtimeData.getAbsolutePath();
			System.setProperty("RUNTIME.JTEST.COVERAGE.OUT", sRuntimeDataAbsolutePath);
			_runtimeData.mkdirs();
			if (!_runtimeData.exists()) {
				throw new RuntimeException("Agent runtime data directory: " + sRuntimeDataAbsolutePath + " cannot be created.");
			}
			if (!_runtimeData.isDirectory()) {
				throw new RuntimeException("Agent runtime data option is not a directory: " + sRuntimeDataAbsolutePath);
			}
			if (!_runtimeData.canWrite()) {
				throw new RuntimeException("Agent runtime data directory: " + sRuntimeDataAbsolutePath + " has no write permissions.");
			}
		} else {
			throw new RuntimeException("Agent runtime data directory was not set - property \"" + RUNTIME_DATA_PARAM.property() + "\" is missing!");
		}
		return _runtimeData;
	}

	/**
	 * Optional, unlike the runtime data directory. When test infos is set, it is published and
	 * validated with the same three checks; when unset, nothing happens.
	 */
	static void setTestInfo(Map<String, String> args, Properties settings) {
		File testInfo = getFileParam(TEST_INFOS, args, settings);
		if (testInfo != null) {
			String infoAbsolutePath = testInfo.getAbsolutePath();
			System.setProperty("RUNTIME.JTEST.TEST.INFO.OUT", infoAbsolutePath);
			testInfo.mkdirs();
			if (!testInfo.exists()) {
				throw new RuntimeException("Test infos directory: " + infoAbsolutePath + " cannot be created.");
			}
			if (!testInfo.isDirectory()) {
				throw new RuntimeException("Test infos option is not a directory: " + infoAbsolutePath);
			}
			if (!testInfo.canWrite()) {
				throw new RuntimeException("Test infos directory: " + infoAbsolutePath + " has no write permissions.");
			}
		}
	}

	private void printInfo() {
		if(!isSilentModeOn()) {
			String engineName = _isJacocoEnabled ? "Jacoco" : "Standard";
			// Adds the "[UNDER TEST] " prefix whenever this class's package does not start with
			// "zenvador.".
			String underTestNotifier = this.getClass().getName().startsWith("zenvador.") ? "" : "[UNDER TEST] ";
			// Placeholder {2} is the prefix, {0} the version id and {1} the engine name.
			System.out.println(MessageFormat.format("{2}Initializing Parasoft Jtest Coverage Agent ({0}), {1} coverage engine enabled", _JTEST_VERSION_ID, engineName, underTestNotifier));
		}
	}

	List<String> getExcludes() {
		return _excludes;
	}

	List<String> getIncludes() {
		return _includes;
	}

	private static String ensureNotNull(String agentArgs) {
		if (agentArgs == null) {
			RuntimeLogger.error("No argument has been set.");
			return "";
		} else {
			return agentArgs;
		}
	}
	private static Map<String, String> readArgs(String agentArgs) {
		Map<String, String> args = new HashMap<>();
		String[] argsArray = agentArgs.split(",");
		String sLastKey = null;
		for(String sArg:argsArray)
		{
			int equalsIndex = sArg.indexOf("=");
			
			// A continuation fragment is appended untrimmed, together with the comma that split
			// removed.
			if(equalsIndex < 0 && null != sLastKey) {
				String sValue = args.get(sLastKey);
				sValue += ("," + sArg);
				args.put(sLastKey, sValue);
				continue;
			}
			// Cleared so that bare fragments following a rejected argument are also rejected, not
			// appended elsewhere.
			sLastKey = null;
			
			// Covers two cases: a fragment with no '=' and no previous key, and a fragment that
			// starts with '=', such as "=x".
			if(equalsIndex <= 0) {
				RuntimeLogger.error("Unknown argument: " + sArg);
				continue;
			}
			String argKey = sArg.substring(0, equalsIndex).trim();
			// Catches a '=' as the last character, such as "port=". It also catches a key that is
			// blank after trimming.
			if((equalsIndex == sArg.length() - 1) || (argKey.length() == 0)) {
				RuntimeLogger.error("No value for argument : " + sArg);
				continue;
			}
			String argValue = sArg.substring(equalsIndex + 1).trim();
			// Catches values that are only whitespace, such as "port= ".
			if(argValue.length() == 0) {
				RuntimeLogger.error(String.format("Parameter \"%s\" has no value.", argKey));
				continue;
			}
			args.put(argKey, argValue);
			sLastKey = argKey;
		}
		return args;
	}

	/**
	 * Returns empty Properties when no path was given. If loading fails with an IOException, it
	 * logs the error and returns whatever was loaded before the failure. A path that names a
	 * directory throws instead.
	 */
	private static Properties readSettings(String settingsFilePath) {
		Properties settings = new Properties();
		File settingsFile = provideSettingsFile(settingsFilePath);
		if (settingsFile == null) {
			return settings;
		}
		if (settingsFile.isDirectory()) {
			String sErrorMessage = "Value of 'settings' option should point to file but points incorrectly to directory: " + settingsFile.getPath();
			throw new RuntimeException(sErrorMessage);
		}
		InputStream settingsFileInput = null;
		try {
			settingsFileInput = Files.newInputStream(settingsFile.toPath());
			settings.load(settingsFileInput);
		} catch (IOException ioe) {
			RuntimeLogger.error(ioe);
		} finally {
			if (settingsFileInput != null) {
				try {
					settingsFileInput.close();
				} catch (IOException ioe) {
					RuntimeLogger.error(ioe);
				}
			}
		}
		return settings;
	}
	
	/**
	 * Tries the path exactly as given first. If that file doesn't exist, it tries the
	 * UnicodeUtil.fromUnicode form. It throws when decoding changes nothing or when the decoded
	 * file is also missing.
	 */
	static File provideSettingsFile(String sSettingsFilePath) {
		if(null == sSettingsFilePath) {
			return null;
		}
		File settingsFile = new File(sSettingsFilePath);
		if(settingsFile.exists()) {
			return settingsFile;
		}
		String sSettingsFileDecodedPath = UnicodeUtil.fromUnicode(sSettingsFilePath);
		if(sSettingsFilePath.equals(sSettingsFileDecodedPath)) {
			throw new RuntimeException("Agent settings file does not exist: " + settingsFile.getPath());
		}
		File settingsFileDecodedPath = new File(sSettingsFileDecodedPath);
		if(!settingsFileDecodedPath.exists()) {
			throw new RuntimeException("Agent settings file does not exist: " + settingsFileDecodedPath.getPath());
		}
		return settingsFileDecodedPath;
	}
	
	/**
	 * The default is used only when the parameter is unset; an empty value still gives a File.
	 */
	static File getFileParamWithDefault(AgentParam<String> param, Map<String, String> args, Properties settings, File defaultFile) {
		File file = getFileParam(param, args, settings);
		return file != null ? file : defaultFile;
	}

	/**
	 * Any non-null value becomes a File without checking whether it exists.
	 */
	static File getFileParam(AgentParam<String> param, Map<String, String> args, Properties settings) {
		ParamValue value = getParam(param, args, settings);
		if (value == null) {
			RuntimeLogger.debug(() -> String.format("Parameter \"%s\" has not been set.", param.name()));
			return null;
		}
		RuntimeLogger.debug(() -> String.format("Agent parameter: %s=%s", param.name(), value));
		return new File(value.sValue);
	}

	/**
	 * Every source is split on commas in the same way, with no trimming. The parameter's own
	 * defaults apply only when it is unset everywhere. Built-in entries come first, and the
	 * LinkedHashSet drops later duplicates. For example, built-in [x] with the value "y,x" gives
	 * [x, y].
	 */
	static List<String> getListParam(AgentListParam param, String[] aBuiltIn, Map<String, String> args, Properties settings) {
		ParamValue value = getParam(param, args, settings);
		String[] values = {};
		if (value != null) {
			switch (value.source) {
				case SYSTEM_PROPERTIES:
				case ENVIRONMENT_VARIABLE:
				case SETTINGS_FILE:
					values = value.sValue.split(",");
					break;
				case ARGS:
					values = value.sValue.split(",");
					break;
				default:
					RuntimeLogger.error("Unsupported param [" + param.name() + "] source:" + value.source);
					break;
			}
		} else {
			RuntimeLogger.debug(String.format("Parameter \"%s\" has not been set.", param.name()));
			List<String> defaults = param.defaults();
			if (defaults != null) {
				values = defaults.toArray(new String[0]);
			}
		}
		LinkedHashSet<String> paramList = new LinkedHashSet<>();
		if (aBuiltIn != null && aBuiltIn.length > 0) {
			paramList.addAll(Arrays.asList(aBuiltIn));
		}
		paramList.addAll(Arrays.asList(values));
		RuntimeLogger.debug(String.format("Agent parameter: %s=%s", param.name(), paramList));
		return new ArrayList<>(paramList);
	}

	/**
	 * An unset or non-numeric value returns param.defaults(). For example, "80a" logs an error and
	 * falls back.
	 */
	static Integer getIntegerParam(AgentParam<Integer> param, Map<String, String> args, Properties settings) {
		ParamValue value = getParam(param, args, settings);
		if (value == null) {
			RuntimeLogger.debug(() -> String.format("Parameter \"%s\" has not been set, using default: %s", param.name(), param.defaults()));
			return param.defaults();
		}
		try {
			RuntimeLogger.debug(() -> String.format("Agent parameter: %s=%s", param.name(), value));
			return Integer.parseInt(value.sValue);
		} catch (NumberFormatException nfe) {
			RuntimeLogger.error(String.format("Parameter \"%s\" has incorrect value: %s", param.name(), value));
			return param.defaults();
		}
	}
	
	/**
	 * Only "true" in any letter case gives true. Any other set value, such as "yes" or "1", gives
	 * false rather than the default.
	 */
	static boolean getBooleanParam(AgentParam<Boolean> param, Map<String, String> args, Properties settings) {
		ParamValue value = getParam(param, args, settings);
		if (value == null) {
			RuntimeLogger.debug(() -> String.format("Parameter \"%s\" has not been set, using default: %s", param.name(), param.defaults()));
			return param.defaults();
		}
		RuntimeLogger.debug(() -> String.format("Agent parameter: %s=%s", param.name(), value));
		return Boolean.TRUE.toString().equalsIgnoreCase(value.sValue);
	}
	
	static String getStringParam(AgentParam<String> param, Map<String, String> args, Properties settings) {
		ParamValue value = getParam(param, args, settings);
		if (value == null) {
			RuntimeLogger.debug(String.format("Parameter \"%s\" has not been set, using default: %s", param.name(), param.defaults()));
			return param.defaults();
		}
		// the value is not logged, string parameters may hold passwords
		RuntimeLogger.debug(String.format("Agent parameter: %s has been set (%s)", param.name(), value.source));
		return value.sValue;
	}

	/**
	 * Precedence is system property, then environment variable, then agent argument, then settings
	 * file. Agent arguments are keyed by name(); the other sources use property(). An empty string
	 * counts as set and stops the search.
	 */
	static ParamValue getParam(AbstractAgentParam param, Map<String, String> args, Properties settings) {
		//System properties
		String sValue = getValue(System.getProperties(), param.property());
		EParamSource eSource = EParamSource.SYSTEM_PROPERTIES;
		if(null == sValue) {
			//Env variables
			try {
				// Environment variable names replace dots with underscores, so a.b.c is looked up
				// as a_b_c.
				String sEnvKey = param.property().replace('.', '_');
				sValue = System.getenv(sEnvKey);
				eSource = EParamSource.ENVIRONMENT_VARIABLE;
			} catch(SecurityException exc)
			{
				// A SecurityException leaves the value null, so the search continues with the
				// agent arguments.
				RuntimeLogger.debug("SecurityException: " + exc.getMessage());
			}
		}
		if(null == sValue) {
			//Args passed to agent
			sValue = getValue(args, param.name());
			eSource = EParamSource.ARGS;
		}
		if(null == sValue) {
			//Setting file
			sValue = getValue(settings, param.property());
			eSource = EParamSource.SETTINGS_FILE;
		}
		if(null != sValue) {
			return new ParamValue(sValue, eSource);
		}
		return null;
	}
	
	/**
	 * Tries an exact key first, then a case-insensitive scan of stringPropertyNames. When several
	 * keys differ only in case, the scan's iteration order decides which one wins.
	 */
	private static String getValue(Properties prop, String sKey) {
		if(null == prop || null == sKey) {
			return null;
		}
		String sValue = prop.getProperty(sKey);
		if(null != sValue) {
			return sValue;
		}
		for(String sName : prop.stringPropertyNames()) {
			if(sKey.equalsIgnoreCase(sName)) {
				return prop.getProperty(sName);
			}
		}
		return null;
	}
	
	/**
	 * Uses the same exact-then-case-insensitive rule as the Properties overload. Since HashMap
	 * order is unspecified, the winner among keys that differ only in case is unpredictable.
	 */
	private static String getValue(Map<String, String> hMap, String sKey) {
		if(null == hMap || null == sKey) {
			return null;
		}
		String sValue = hMap.get(sKey);
		if(null != sValue) {
			return sValue;
		}
		for(Entry<String, String> entry : hMap.entrySet()) {
			if(sKey.equalsIgnoreCase(entry.getKey())) {
				return entry.getValue();
			}
		}
		return null;
	}
	
	/**
	 * Pairs a raw value with the source it came from. getListParam switches on the source, and the
	 * debug messages print both through toString.
	 */
	static class ParamValue {

		public final String sValue;
		public final EParamSource source;

		public ParamValue(String sValue, EParamSource source) {
			this.sValue = sValue;
			this.source = source;
		}

		@Override
		public String toString() {
			return "" + sValue + " (" + source + ")";
		}
	}
	
	/**
	 * Declaration order is not lookup order; getParam fixes the precedence.
	 */
	enum EParamSource {
		ENVIRONMENT_VARIABLE,
		SYSTEM_PROPERTIES,
		ARGS,
		SETTINGS_FILE
	}
}
