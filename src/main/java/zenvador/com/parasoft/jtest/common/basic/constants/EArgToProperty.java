package zenvador.com.parasoft.jtest.common.basic.constants;

import java.util.Arrays;
import java.util.EnumSet;

/**
 * This enum is exclusively used to translate command line args into properties. 
 */
public enum EArgToProperty {
	// GENERAL SETTINGS 
		//configuration args
	CONFIGURATION("config",  "jtest.configuration", EArgType.ONE_VALUE),
	/**
	 * A constant may combine several types, for example both multiple values and a file value.
	 */
	DATA("data", "jtest.data", EArgType.MULTIPLE_VALUE, EArgType.FILE_VALUE), 
	DATAUPDATE("data.update",  "jtest.data.update", EArgType.MULTIPLE_VALUE),
	LOCALSETTINGS("localsettings",  "jtest.localsettings", EArgType.MULTIPLE_VALUE, EArgType.FILE_VALUE),
	SETTINGS("settings",  "jtest.settings", EArgType.MULTIPLE_VALUE, EArgType.FILE_VALUE),
	PROPERTY("property",  "jtest.settings.property", EArgType.MULTIPLE_VALUE),
	RESOURCE("resource",  "jtest.resource", EArgType.MULTIPLE_VALUE),
		//output args
	REPORT("report",  "report.location", EArgType.ONE_VALUE, EArgType.FILE_VALUE),
	PUBLISH("publish",  "report.dtp.publish", EArgType.BOOLEAN_VALUE),
		//behavioral args
	LISTCONFIGS("listconfigs",  "jtest.listconfigs", EArgType.OPTIONAL_ONE_VALUE), 
	SHOWSETTINGS("showsettings",  "jtest.showsettings", EArgType.BOOLEAN_VALUE),
	FAIL("fail",  "jtest.fail", EArgType.BOOLEAN_VALUE),
	MONITOR("monitor",  "jtest.monitor", EArgType.BOOLEAN_VALUE),
	SHOWDETAILS("showdetails",  "jtest.showdetails", EArgType.BOOLEAN_VALUE),
	ENCODEPASS("encodepass",  "jtest.encodepass", EArgType.OPTIONAL_ONE_VALUE),
		//ALM/SA args
	INCLUDE("include",  "jtest.include", EArgType.MULTIPLE_VALUE),
	EXCLUDE("exclude",  "jtest.exclude", EArgType.MULTIPLE_VALUE),
		//SA scanner args
	PREANALYSIS_INCLUDE("preanalysis.include",  "jtest.preanalysis.include", EArgType.MULTIPLE_VALUE),
	PREANALYSIS_EXCLUDE("preanalysis.exclude",  "jtest.preanalysis.exclude", EArgType.MULTIPLE_VALUE),
	
	
	
	// TEST CONFIG
	AUTOCONFIG("autoconfig",  "jtest.autoconfig", EArgType.ONE_VALUE),
	MACHINEID("machineid",  "jtest.machineid", EArgType.BOOLEAN_VALUE),
	STATICCOVERAGE("staticcoverage",  "jtest.staticcoverage", EArgType.ONE_VALUE, EArgType.FILE_VALUE),
	RUNTIMECOVERAGE("runtimecoverage",  "jtest.runtimecoverage", EArgType.ONE_VALUE, EArgType.FILE_VALUE),
	
	
	// TASK SETTINGS
	SYSTEMPROPERTY("systemproperty",  "jtest.systemproperty", EArgType.MULTIPLE_VALUE), 
	
	
	
	// PROJECT's SETTINGS

		//project
	PROJECT_LOCATION("project.location",  "jtest.project.location", EArgType.ONE_VALUE),
	PROJECT_JSONPATH("project.jsonpath",  "jtest.project.jsonpath", EArgType.ONE_VALUE),
	PROJECT_NAME("project.name",  "jtest.project.name", EArgType.ONE_VALUE),
	PROJECT_ENCODING("project.encoding",  "jtest.project.encoding", EArgType.ONE_VALUE),
	PROJECT_SOURCEPATH("project.sourcepath",  "jtest.project.sourcepath", EArgType.MULTIPLE_VALUE),
	PROJECT_RESOURCEPATH("project.resourcepath",  "jtest.project.resourcepath", EArgType.MULTIPLE_VALUE),
	PROJECT_SOURCELEVEL("project.sourcelevel",  "jtest.project.sourcelevel", EArgType.ONE_VALUE),
		//classes/jars/junit
	PROJECT_CLASSPATH("project.classpath",  "jtest.project.classpath", EArgType.ONE_VALUE),
	PROJECT_CLASSPATH_JARS("project.classpath.jars.dir",  "jtest.project.classpath.jars.dir", EArgType.MULTIPLE_VALUE),
	PROJECT_JAVAHOME("project.javahome",  "jtest.project.javahome", EArgType.ONE_VALUE),
	PROJECT_JUNITOUTCOMES("project.junit.outcomes", "jtest.project.junit.outcomes", EArgType.MULTIPLE_VALUE),
	PROJECT_COMPILATION_CLASSES("project.compilation.classes",  "jtest.project.compilation.classes", EArgType.ONE_VALUE),

	
	
	// PRIVATE args
	INSTALLDIR("jtest.installdir", EArgType.ONE_VALUE, EArgType.FILE_VALUE),
	WORKSPACE_DIR("workspace", "jtest.workspace.dir", EArgType.ONE_VALUE, EArgType.FILE_VALUE),
	// process:
	RUNTIME_CMDLINE("runtime.command_line", EArgType.ONE_VALUE), 
	// logging: 
	LAUNCHER_IDE("jtest.launcher.ide", EArgType.ONE_VALUE);

	/** complete arg name for a given key */
	public final static String ARG_CHAR = "-";
	
	private final String _sCmdlineArg;
	private final String _sPropertyKey;
	private final EnumSet<EArgType> _types;
	
	private enum EArgType {
		ONE_VALUE, MULTIPLE_VALUE, NO_VALUE, BOOLEAN_VALUE, OPTIONAL_ONE_VALUE,
		/**
		 * Represents argument containing a file name.
		 */
		FILE_VALUE
	}

	/**
	 * At least one type is required, because EnumSet.copyOf throws IllegalArgumentException on an
	 * empty collection.
	 */
	private EArgToProperty(String sCmdlineArg, String sPropertyKey, EArgType... types) {
		// The switch is stored with its leading "-", so "config" becomes "-config".
		_sCmdlineArg = ARG_CHAR + sCmdlineArg;
		_sPropertyKey = sPropertyKey;
		_types = EnumSet.copyOf(Arrays.asList(types));
	}
	
	/**
	 * Constructor for arguments with an empty command line switch name.
	 */
	private EArgToProperty(String sPropertyKey, EArgType... types) {
		this("", sPropertyKey, types);
	}

	public String getCmdlineArg() {
		return _sCmdlineArg;
	}
	
	public String getPropertyKey() {
		return _sPropertyKey;
	}
	
	public boolean isMultiple() {
		return _types.contains(EArgType.MULTIPLE_VALUE);
	}
	
	public boolean isFlag() {
		return _types.contains(EArgType.NO_VALUE);
	}
	
	public boolean isOptional() {
		return _types.contains(EArgType.OPTIONAL_ONE_VALUE);
	}
	
	public boolean isBooleanFlag() {
		return _types.contains(EArgType.BOOLEAN_VALUE);
	}
	
	public boolean isFile() {
		return _types.contains(EArgType.FILE_VALUE);
	}

	/**
	 * MULTIPLE_VALUE part of a result property may consist of results from many arguments. To be able to distinguish 
	 * between these parts by a code that splits that property into its parts, these parts and the separator have to be
	 * escaped.
	 * 
	 * @param s
	 *            - a part that has to be encoded
	 * @param separator
	 *            - the used separator: , or ;
	 * @return encoded string
	 */
	public static String encodeMultiplePart(String s, String separator) {
		// "&" is escaped before the separator, so text that already reads "&separator;" becomes
		// "&amp;separator;" and is not later decoded as a separator. The separator is a regex
		// pattern here, which is harmless for "," or ";". Example: "a&b,c" with "," gives
		// "a&amp;b&separator;c".
		return s.replaceAll("&", "&amp;").replaceAll(separator, "&separator;" );
	}

	/**
	 * MULTIPLE_VALUE part of a result property may consist of results from many arguments. To be able to distinguish 
	 * between these parts by a code that splits that property into its parts, these parts and the separator have to be
	 * escaped.
	 * 
	 * @param s
	 *            - an encoded part
	 * @param separator
	 *            - the used separator: , or ;
	 * @return decoded string
	 */
	public static String decodeMultiplePart(String s, String separator) {
		// This reverses the encoding order: separators first, then "&amp;". "&amp;separator;" does
		// not contain "&separator;", so it decodes to the literal "&separator;". Swapping the two
		// steps would turn it into a separator.
		return s.replace("&separator;", separator).replaceAll("&amp;", "&");
	}
	
	private static final String [] _CMD_LINE_SWITCH_CHARS_TO_SKIP = new String [] {ARG_CHAR, "_"};

	/**
	 * Change argument to the standard form, so far:
	 * 1. The first character is changed to '-' 
	 * 2. There are removed all '_' and '-' characters
	 * 
	 * @param arg to be changed to the standard command line switch form.
	 * @return command line switch in standardized form
	 */
	public static String cleanCmdLineArg(String arg) {
		// Null and empty input come back unchanged.
		if (arg == null || arg.length() == 0) {
			return arg;
		}
		// Values that do not start with "-" are returned unchanged. The check runs before
		// trimming, so a leading space also leaves the argument untouched.
		if (!arg.startsWith(ARG_CHAR)) {
			return arg;
		}
		// Matching ignores case, and every "-" and "_" is removed, then a single "-" is put back.
		// Example: "--Project_Location" becomes "-projectlocation". Dots are kept.
		String modArg = arg.trim().toLowerCase(); 
		for (String charToRemove : _CMD_LINE_SWITCH_CHARS_TO_SKIP) {
			modArg = modArg.replaceAll(charToRemove, "");
		}
		modArg = ARG_CHAR + modArg;
		return modArg;
	}
	
}
