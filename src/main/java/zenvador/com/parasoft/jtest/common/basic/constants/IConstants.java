/*
 * Holds environment variable and file names, exit codes and identifier strings shared across the
 * program as compile-time constants.
 */
package zenvador.com.parasoft.jtest.common.basic.constants;

/**
 * Interface to hold different Jtest constants and parameters values.
 */
public interface IConstants {
    String JTEST_HOME_ENV = "JTEST_HOME";
    String JTEST_EXEC_FILE = "jtestcli";

    /*
     * Constants for data location.
     */
    String JTEST_DEFAULT_DIR = ".jtest"; //$NON-NLS-1$


    /************************************************************************************************
     * Jtest exit codes
     ************************************************************************************************/

    int EXIT_CODE_OK = 0;
    /**
     * Each result code is a single distinct bit, so codes can be OR-combined without clashing:
     * static plus execution violations gives 0x02 | 0x04 = 0x06, and all four give 0x0F.
     */
    int EXIT_CODE_OTHER_VIOLATION = 0x01;
    int EXIT_CODE_STATIC_VIOLATION = 0x02;
    int EXIT_CODE_EXECUTION_VIOLATION = 0x04;
    int CODE_REVIEW_VIOLATION = 0x08;

    /**
     * Every error code has bit 0x80 set, so none equals any combination of the four result bits,
     * whose largest combination is 0x0F.
     */
    int EXIT_CODE_BAD_COMMAND_LINE = 0x82;
    int EXIT_CODE_EULA_NOT_ACCEPTED = 0x85;
    int EXIT_CODE_NOT_LICENSED = 0x86;
    int EXIT_CODE_INTERNAL_EXCEPTION = 0x87;
    int EXIT_CODE_CONFIGURATION_PROBLEM = 0x88;
    int ERROR_INPUT_SCOPE = 0x89;

    /**
     * Jtest full name
     */
    String DISPLAY_NAME = "Jtest";

    String CUCUMBER = "Cucumber";

    String JUNIT_5_ID = "JUnit_5";
    String JUNIT_4_ID = "JUnit_4";

    String TEST_INFO_FILENAME = "utdata";

    String URI_ATTRIBUTE_ID = "[URI]:";

    String ECLIPSE = "Eclipse";

    String INTELLIJ = "Intellij IDEA";

    String TELEMETRY_INSTRUMENTATION_KEY = "YOUR_TELEMETRY_INSTRUMENTATION_KEY";

}
