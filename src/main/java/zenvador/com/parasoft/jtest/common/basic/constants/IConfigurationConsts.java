/*
 * Defines the string keys and tokens used to name configuration properties, command-line options
 * and settings patterns. Most *_PROPERTY keys are built as JTEST_CONTROLLER_ID + DOT + a short
 * name, while REPORT_PROPERTY, PUBLISH_PROPERTY and the rules.provider_* keys are spelled without
 * that prefix. All fields are compile-time constants that Java inlines into the classes using
 * them, so changing a value needs those classes recompiled. Since ARG_VALUES_ENCODED_SEPARATOR
 * starts with ARG_VALUES_AMP, escaping & before commas keeps the markers apart: a&b,c becomes
 * a&amp;b,c, then a&amp;b&separator;c, while the opposite order would turn the marker into
 * &amp;separator;.
 */
package zenvador.com.parasoft.jtest.common.basic.constants;

public interface IConfigurationConsts {
    String JTEST_TOOL_NAME = "Jtest";
    String JTEST = "jtest";
    /**
     * Prefix for most *_PROPERTY keys below; it is the same string as JTEST, so RESOURCE_PROPERTY
     * reads jtest.resource and changing this one value renames every key built from it.
     */
    String JTEST_CONTROLLER_ID = JTEST;
    String PROPERTIES = "properties";
    String DOT = ".";
    /**
     * Char form of DOT for char-based lookups such as String.indexOf(int) or lastIndexOf(int).
     */
    char DOT_CHAR = '.';
    String RESOURCE = "resource";
    /**
     * Resolves to jtest.resource, and the other keys built the same way follow this pattern, e.g.
     * CONFIGURATION_PROPERTY is jtest.configuration.
     */
    String RESOURCE_PROPERTY = JTEST_CONTROLLER_ID + DOT + RESOURCE;//$NON-NLS-1$
    String CONFIG = "config";
    String CONFIGURATION = "configuration";
    String CONFIGURATION_PROPERTY = JTEST_CONTROLLER_ID + DOT + CONFIGURATION;//$NON-NLS-1$
    String DATA = "data";
    String DATA_PROPERTY = JTEST_CONTROLLER_ID + DOT + DATA;
    /**
     * Adds a third segment after DATA, giving jtest.data.additional, while DATA_UPDATE on the next
     * line stays unprefixed as data.update until DATA_UPDATE_PROPERTY adds the prefix to it.
     */
    String DATA_ADDITIONAL_PROPERTY = JTEST_CONTROLLER_ID + DOT + DATA + DOT + "additional";
    String DATA_UPDATE = DATA + DOT + "update";
    String DATA_UPDATE_PROPERTY = JTEST_CONTROLLER_ID + DOT + DATA_UPDATE;
    /**
     * Deprecated pair; the key still resolves to jtest.localsettings, while SETTINGS and
     * SETTINGS_PROPERTY below give jtest.settings.
     */
    @Deprecated
    String LOCALSETTINGS = "localsettings";
    @Deprecated
    String LOCALSETTINGS_PROPERTY = JTEST_CONTROLLER_ID + DOT + LOCALSETTINGS;//$NON-NLS-1$
    String SETTINGS = "settings";
    String SETTINGS_PROPERTY = JTEST_CONTROLLER_ID + DOT + SETTINGS;
    String PROPERTY = "property";
    /**
     * Four segments, jtest.settings.property, with PROPERTY reused as the last segment.
     */
    String SETTINGS_PROPERTY_PROPERTY = JTEST_CONTROLLER_ID + DOT + SETTINGS + DOT + PROPERTY;//$NON-NLS-1$
    String REPORT = "report";
    /**
     * Not prefixed: the key is report.location, and PUBLISH_PROPERTY below is report.dtp.publish,
     * where the dtp segment is a literal and not a constant.
     */
    String REPORT_PROPERTY = REPORT + DOT + "location";//$NON-NLS-1$
    String PUBLISH = "publish";
    String PUBLISH_PROPERTY = REPORT + DOT + "dtp." + PUBLISH;//$NON-NLS-1$
    String HOME = "home";
    String INSTALLDIR = "installdir";
    /**
     * Value is preanalysis; PREANALYSIS_INCLUDE and PREANALYSIS_EXCLUDE below build on this
     * constant.
     */
    String PREANALISYS = "preanalysis";
    String HOME_PROPERTY = JTEST_CONTROLLER_ID + DOT + HOME;
    String INSTALLDIR_PROPERTY = JTEST_CONTROLLER_ID + DOT + INSTALLDIR;
    /**
     * Puts the JTEST segment last, giving settings.rules.file.jtest, and uses the literal settings
     * rather than SETTINGS, which holds the same text.
     */
    String SETTINGS_RULES_PROPERTY = "settings" + DOT + "rules" + DOT + "file" + DOT + JTEST;//$NON-NLS-1$

    String WORKSPACE = "workspace";
    /**
     * Built from JTEST plus the literal .workspace.dir, not from JTEST_CONTROLLER_ID or WORKSPACE,
     * yet it resolves to jtest.workspace.dir.
     */
    String WORKSPACE_DIR_PROPERTY = JTEST + DOT + "workspace.dir"; //$NON-NLS-1$
    String RUNTIME_CMDLINE_PROPERTY = "runtime.command_line";

    String LAUNCHER_TIME_BEGIN = JTEST_CONTROLLER_ID + DOT + "launcher.time.begin";

    String LISTCONFIGS = "listconfigs";
    String LISTCONFIGS_PROPERTY = JTEST_CONTROLLER_ID + DOT + LISTCONFIGS;//$NON-NLS-1$
    String SHOWSETTINGS = "showsettings";
    String SHOWSETTINGS_PROPERTY = JTEST_CONTROLLER_ID + DOT + SHOWSETTINGS;//$NON-NLS-1$
    String FAIL = "fail";
    String FAIL_PROPERTY = JTEST_CONTROLLER_ID + DOT + FAIL;//$NON-NLS-1$
    String MONITOR = "monitor";
    String MONITOR_PROPERTY = JTEST_CONTROLLER_ID + DOT + MONITOR;//$NON-NLS-1$
    String SHOWDETAILS = "showdetails";
    String SHOWDETAILS_PROPERTY = JTEST_CONTROLLER_ID + DOT + SHOWDETAILS;//$NON-NLS-1$
    String ENCODEPASS = "encodepass";
    String ENCODEPASS_PROPERTY = JTEST_CONTROLLER_ID + DOT + ENCODEPASS;//$NON-NLS-1$
    String INCLUDE = "include";
    /**
     * The unprefixed form reads preanalysis.include and the *_PROPERTY form adds the prefix,
     * giving jtest.preanalysis.include; the exclude pair below works the same way.
     */
    String PREANALYSIS_INCLUDE = PREANALISYS + DOT + INCLUDE;
    String INCLUDE_PROPERTY = JTEST_CONTROLLER_ID + DOT + INCLUDE;//$NON-NLS-1$
    String PREANALYSIS_INCLUDE_PROPERTY = JTEST_CONTROLLER_ID + DOT + PREANALYSIS_INCLUDE;
    String EXCLUDE = "exclude";
    String PREANALYSIS_EXCLUDE = PREANALISYS + DOT + EXCLUDE;
    String EXCLUDE_PROPERTY = JTEST_CONTROLLER_ID + DOT + EXCLUDE;//$NON-NLS-1$
    String PREANALYSIS_EXCLUDE_PROPERTY = JTEST_CONTROLLER_ID + DOT + PREANALYSIS_EXCLUDE;//$NON-NLS-1$
    String AUTOCONFIG = "autoconfig";
    String AUTOCONFIG_PROPERTY = JTEST_CONTROLLER_ID + DOT + AUTOCONFIG;//$NON-NLS-1$
    String MACHINEID = "machineid";
    String MACHINEID_PROPERTY = JTEST_CONTROLLER_ID + DOT + MACHINEID;//$NON-NLS-1$

    String STATICCOVERAGE = "staticcoverage";
    String STATICCOVERAGE_PROPERTY = JTEST_CONTROLLER_ID + DOT + STATICCOVERAGE;
    String RUNTIMECOVERAGE = "runtimecoverage";
    String RUNTIMECOVERAGE_PROPERTY = JTEST_CONTROLLER_ID + DOT + RUNTIMECOVERAGE;

    String PROJECT_LOCATION = "project.location";
    String PROJECT_JSONPATH = "project.jsonpath";
    String PROJECT_LOCATION_PROPERTY = JTEST_CONTROLLER_ID + DOT + PROJECT_LOCATION;
    String PROJECT_JSONPATH_PROPERTY = JTEST_CONTROLLER_ID + DOT + PROJECT_JSONPATH;
    String PROJECT_NAME = "project.name";
    String PROJECT_NAME_PROPERTY = JTEST_CONTROLLER_ID + DOT + PROJECT_NAME; //$NON-NLS-1$
    String PROJECT_ENCODING = "project.encoding";
    String PROJECT_ENCODING_PROPERTY = JTEST_CONTROLLER_ID + DOT + PROJECT_ENCODING;//$NON-NLS-1$
    String PROJECT_SOURCEPATH = "project.sourcepath";
    String PROJECT_RESOURCEPATH = "project.resourcepath";
    String PROJECT_SOURCEPATH_PROPERTY = JTEST_CONTROLLER_ID + DOT + PROJECT_SOURCEPATH;//$NON-NLS-1$
    String PROJECT_RESOURCEPATH_PROPERTY = JTEST_CONTROLLER_ID + DOT + PROJECT_RESOURCEPATH;

    String PROJECT_SOURCELEVEL = "project.sourcelevel";
    String PROJECT_SOURCELEVEL_PROPERTY = JTEST_CONTROLLER_ID + DOT + PROJECT_SOURCELEVEL;

    String PROJECT_CLASSPATH = "project.classpath";
    String PROJECT_CLASSPATH_PROPERTY = JTEST_CONTROLLER_ID + DOT + PROJECT_CLASSPATH;
    /**
     * Extends PROJECT_CLASSPATH to project.classpath.jars.dir, so the next key becomes
     * jtest.project.classpath.jars.dir.
     */
    String PROJECT_CLASSPATH_JARS_DIR = PROJECT_CLASSPATH + DOT + "jars" + DOT + "dir";
    String PROJECT_CLASSPATH_JARS_DIR_PROPERTY = JTEST_CONTROLLER_ID + DOT + PROJECT_CLASSPATH_JARS_DIR;
    /**
     * Standalone token; PROJECT_JAVAHOME below is its own literal and does not include this
     * constant.
     */
    String JAVAHOME = "javahome";
    String PROJECT_JAVAHOME = "project.javahome";
    String PROJECT_JAVAHOME_PROPERTY = JTEST_CONTROLLER_ID + DOT + PROJECT_JAVAHOME;
    String PROJECT_JUNIT_OUTCOMES = "project.junit.outcomes";
    String PROJECT_JUNIT_OUTCOMES_PROPERTY = JTEST_CONTROLLER_ID + DOT + PROJECT_JUNIT_OUTCOMES;
    String PROJECT_COMPILATION_CLASSES = "project.compilation.classes";
    String PROJECT_COMPILATION_CLASSES_PROPERTY = JTEST_CONTROLLER_ID + DOT + PROJECT_COMPILATION_CLASSES;

    /**
     * The value keeps its mixed case, so the key is jtest.ignoreTestSources and an all-lowercase
     * spelling is a different string.
     */
    String IGNORETESTSOURCES = "ignoreTestSources";
    String IGNORETESTSOURCES_PROPERTY = JTEST_CONTROLLER_ID + DOT + IGNORETESTSOURCES;

    String COVERAGE_TESTID_ENABLED = "coverage.testid.enabled";
    String COVERAGE_TESTID_ENABLED_PROPERTY = JTEST_CONTROLLER_ID + DOT + COVERAGE_TESTID_ENABLED;

    /**
     * These keys are full literals with their own jtest.context prefix and do not use
     * JTEST_CONTROLLER_ID.
     */
    String SERIALIZE_CONTEXT_TREE_TO_FILE = "jtest.context.serialize";
    String LOCATION_SERIALIZED_CONTEXT_TREE = "jtest.context.serializepath";

    String MAVEN_INSTALATION_DIR = "jtest.context.maven.dir";

    /**
     * A complete key, jtest.showresults, even though the name lacks the _PROPERTY suffix.
     */
    String SHOWRESULTS = JTEST + DOT + "showresults";

    /**
     * Full literal keys without the controller prefix; RULES_PROVIDER_RULEWIZARD_BUILTIN_DIRECTORY
     * further down holds the same string as the first of them.
     */
    String RULEWIZARD_BUILTIN_DIRECTORY_PROPERTY = "rules.provider_rulewizard_builtin.directory";//$NON-NLS-1$
    String RULEWIZARD_USER_DIR_PROPERTY = "rules.provider_rulewizard_user.dir";//$NON-NLS-1$
    String RULEWIZARD_TEAM_DIR_PROPERTY = "rules.provider_rulewizard_team.dir";//$NON-NLS-1$
    String RULEWIZARD_DTP_DIR_PROPERTY = "rules.provider_rulewizard_dtp.dir";//$NON-NLS-1$
    String DICTIONARIES_DIR_PROPERTY = "jtest.rulewizard.dictionaries.dir";


    /**
     * Literal keys under jtest.database; none is derived from other constants.
     */
    String DATABASE_DIR_PROPERTY = "jtest.database.dir";
    String DATABASE_URL_SUFFIX_PROPERTY = "jtest.database.url.suffix";
    String DATABASE_STORE_THREADS_PROPERTY = "jtest.database.store.threads";
    String DATABASE_RECREATE_PROPERTY = "jtest.database.recreate";

    String PREANALYZE_PACK_LIMIT = "jtest.preanalyze.simultaneous.processing.limit";
    String PREANALYZE_POOL_LIMIT = "jtest.preanalyze.simultaneous.processing.pool";

    /**
     * Only the enabled key lacks the jtest. prefix; the include keys all start with
     * jtest.techsupport.include.
     */
    String TECHSUPPORT_ENABLED_PROPERTY = "techsupport.enabled";//$NON-NLS-1$
    String TECHSUPPORT_INCLUDE_TEST_OUTCOMES_PROPERTY = "jtest.techsupport.include.testoutcomes";
    String TECHSUPPORT_INCLUDE_REPORT_XML_PROPERTY = "jtest.techsupport.include.report";
    String TECHSUPPORT_INCLUDE_COVERAGE_XML_PROPERTY = "jtest.techsupport.include.coverage";
    String TECHSUPPORT_INCLUDE_METRICS_XML_PROPERTY = "jtest.techsupport.include.metrics";
    String TECHSUPPORT_INCLUDE_MLDATA_XML_PROPERTY = "jtest.techsupport.include.mldata";
    String TECHSUPPORT_INCLUDE_CONFIGURATION_PROPERTY = "jtest.techsupport.include.configuration";
    String TECHSUPPORT_INCLUDE_DATABASE_PROPERTY = "jtest.techsupport.include.database";
    String TECHSUPPORT_INCLUDE_COVERAGE_DATA = "jtest.techsupport.include.coverage.data";

    /**
     * Each key holds a {0} placeholder in java.text.MessageFormat syntax; formatting
     * SUPPRESSION_PATTERN_COMMENT_PROPERTY_KEY with 1 yields suppression1.comment.
     */
    String SUPPRESSION_PATTERN_FILE_EXT_PROPERTY_KEY = "suppression{0}.file.ext";
    String SUPPRESSION_PATTERN_COMMENT_PROPERTY_KEY = "suppression{0}.comment";
    String SUPPRESSION_PATTERN_COMMENT_SUFFIX_PROPERTY_KEY = "suppression{0}.comment.suffix";
    String SUPPRESSION_PATTERN_BLOCK_ONLY_PROPERTY_KEY = "suppression{0}.block.only";

    String METRICS_ANALYSER_ENABLED = "metrics.enabled";
    /**
     * Deprecated; resolves to the literal scope.author.
     */
    @Deprecated
    String SCOPE_AUTHOR_PROPERTY = "scope.author";

    String UT_REPORT_ASSUMPTION_AS_INCOMPLETE = "jtest.unittest.report.assumption.as.incomplete";
    String UT_XML_RESULTS_PROCESSING_ENABLED = "jtest.unittest.xml.results.processing.enabled";

    /**
     * Arguments separator for arguments given as String, used when separator in value should be taken into account
     */
    String ARG_VALUES_SEPARATOR = ",";
    /**
     * Safe representation of the ARG_VALUES_SEPARATOR if present in value of the argument
     */
    String ARG_VALUES_ENCODED_SEPARATOR = "&separator;";
    /**
     * Ampersand character in arguments given as String
     */
    String ARG_VALUES_AMP = "&";
    /**
     * Safe representation of the ARG_VALUES_AMP if present in value of the argument
     */
    String ARG_VALUES_ENCODED_AMP = "&amp;";

    String PARASOFT_CONTROLLER_RELEASE_LICENSE = "parasoft.controller.license.release";

    /**
     * Resolves to jtest.launcher.ide; JTEST_INPUT_FILTER and JTEST_INPUT_FILTER_FILES below follow
     * the same prefix rule.
     */
    String LAUNCHER_IDE_PROPERTY = JTEST_CONTROLLER_ID + DOT + "launcher" + DOT + "ide";

    String JTEST_INPUT_FILTER = JTEST_CONTROLLER_ID + DOT + "input.filter";
    String JTEST_INPUT_FILTER_FILES = JTEST_CONTROLLER_ID + DOT + "input.filter.files";

    String SYSTEM_PROPERTY = "systemproperty";
    String SYSTEM_PROPERTY_PROPERTY = JTEST_CONTROLLER_ID + DOT + SYSTEM_PROPERTY;

    /**
     * Resolves to jtest.engine.version.check.disabled, and the next key to
     * jtest.unit.executor.parallel.processing.enable.
     */
    String DISABLE_ENGINE_VERSION_CHECK = JTEST_CONTROLLER_ID + DOT + "engine.version.check" + DOT + "disabled";
    String ENABLE_EXECUTOR_PARALLEL_PROCESSING = JTEST_CONTROLLER_ID + DOT + "unit.executor.parallel.processing.enable";

    String EMPTY = ""; //$NON-NLS-1$
    /**
     * Wildcard tokens for settings patterns; PATTERN_PATH is ** and PATTERN_ALL below is the same
     * string, so the pattern its comment says matches all files is **.
     */
    String PATTERN_CHAR = "?"; //$NON-NLS-1$
    String PATTERN_FILE = "*"; //$NON-NLS-1$
    String PATTERN_PATH = "**"; //$NON-NLS-1$
    /**
     * The separator is given as both String and char, and it is the forward slash in both forms,
     * independent of the platform's File.separator.
     */
    String PATTERN_PATH_SEPARATOR = "/"; //$NON-NLS-1$
    char PATTERN_PATH_SEPARATOR_CHAR = '/';
    String PATTERN_PATH_PREFIX = "path:"; //$NON-NLS-1$
    /**
     * Standard settings property pattern to match all files.
     */
    String PATTERN_ALL = PATTERN_PATH;

    String EXTERNAL_FOLDER_NAME = "EXT";

    //************** System Settings Providers properties *******************
    String GLOBAL_ANALYZER_ENABLED = JTEST + ".global.verbose.logger";//$NON-NLS-1$
    String RULES_PROVIDER_FLOWANALYSIS_EXTERNAL_DATA = "rules.provider_flowanalysis_external.data";//$NON-NLS-1$
    String RULES_PROVIDER_DUPCODE_DATA = "rules.provider_dupcode.data";//$NON-NLS-1$
    String RULES_PROVIDER_FLOWANALYSIS_BUILTIN_DATA = "rules.provider_flowanalysis_builtin.data";//$NON-NLS-1$
    String RULES_PROVIDER_JAVA_BUILTIN_DEPRECATED = "rules.provider_java_builtin.deprecated";//$NON-NLS-1$
    String RULES_PROVIDER_XML_DATA = "rules.provider_xml.data";//$NON-NLS-1$
    /**
     * Same string as RULEWIZARD_BUILTIN_DIRECTORY_PROPERTY, so the two names address one key.
     */
    String RULES_PROVIDER_RULEWIZARD_BUILTIN_DIRECTORY = "rules.provider_rulewizard_builtin.directory";//$NON-NLS-1$
    String RULES_PROVIDER_RULEWIZARD_BUILTIN_DATA = "rules.provider_rulewizard_builtin.data";//$NON-NLS-1$

    String RULES_PROVIDER_PROP_DATA = "rules.provider_prop.data";
    String RULES_PROVIDER_METRIC_DATA = "rules.provider_metric.data"; //$NON-NLS-1$
    String RULES_PROVIDER_JAVA_BUILTIN_DATA = "rules.provider_java_builtin.data";//$NON-NLS-1$

    //************** Jtest configurations specific properties ***************
    String JUNIT_RESULT_READER_ENABLED = JTEST + ".unittest.verbose.logger";//$NON-NLS-1$

    //parser capability
    String PARSER_BOM_PROPERTY = JTEST + ".parser.bom";
    /**
     * Value strings grouped with PARSER_BOM_PROPERTY, whose key resolves to jtest.parser.bom.
     */
    String DEFAULT_BOM = "default";
    String REMOVE_BOM = "remove";
    String RECOGNIZE_BOM = "recognize";

    String ENABLE_ATTRIBUTABLE_RESULTS_REPORTER = "jtest.enableAttributableResultsReporter";

    /**
     * Resolves to jtest.disableParallelExecutionDetection, written in mixed case.
     */
    String DISABLE_DETECTION_OF_PARALLEL_TESTS_EXECUTION = JTEST + ".disableParallelExecutionDetection";

    String JVMARGS = "jvmArgs";
    /**
     * Resolves to jtest.jvmArgs; JVMARG below is not a key but the literal token -J.
     */
    String JVMARGS_PROPERTY = JTEST + DOT + JVMARGS;
    String JVMARG = "-J";
}
