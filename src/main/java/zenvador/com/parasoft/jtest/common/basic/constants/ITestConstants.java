/*
 * Fixed id strings named for the no-test and default test case cases.
 */
package zenvador.com.parasoft.jtest.common.basic.constants;

public interface ITestConstants {

    String NO_TEST_ID = "NO_TEST";
    String NO_TESTCASE_ID = "__default__parasoft__";

}
