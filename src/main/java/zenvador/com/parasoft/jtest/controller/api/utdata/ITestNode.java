package zenvador.com.parasoft.jtest.controller.api.utdata;

/**
 * Information about a test
 */
public interface ITestNode {

  /**
   * Returns class name of test.
   *
   * @return class name of test
   */
  String getClassName();

  /**
   * Returns method name of test.
   *
   * @return method name of test
   */
  String getMethodName();

  /**
   * Returns suite node of test.
   *
   * @return suite node of test
   */
  ISuiteNode getParentSuiteNode();

  /**
   * Sets suite node of test.
   *
   * @param parent suite of test
   */
  void setParentSuiteNode(ISuiteNode parent);

  /**
   * Sets whether the node is a test of test suite.
   *
   * @param isTestCase if node is a test
   */
  void setIsTestCase(boolean isTestCase);

  /**
   * Returns number of suites leading to this test.
   *
   * @return number of suites leading to this test
   */
  int countParentSuites();

  /**
   * Determines whether the node is a test or test suite.
   *
   * @return is created from testcase event
   */
  boolean isTestCase();

  /**
   * Checks if the node is open.
   *
   * @return true if node is open, otherwise false
   */
  boolean isOpen();

  /**
   * Closes the node.
   */
  void close();

}
