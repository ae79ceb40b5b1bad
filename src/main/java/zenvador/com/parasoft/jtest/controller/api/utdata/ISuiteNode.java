package zenvador.com.parasoft.jtest.controller.api.utdata;

import com.ellelia.xtest.testcases.api.ITestLocation;

/**
 * Information about a suite node
 */
public interface ISuiteNode {

  /**
   * Sets parent suite
   *
   * @param parent other suite
   */
  void setParentSuiteNode(ISuiteNode parent);

  /**
   * Returns number of suites leading to this suite
   *
   * @return number of suites leading to this suite
   */
  int numberOfParents();

  /**
   * Returns suite name
   *
   * @return suite name
   */
  String getName();

  /**
   * Sets suite name
   *
   * @param name suite name
   */
  void setName(String name);

  /**
   * Returns parent suite
   *
   * @return parent suite
   */
  ISuiteNode getParentSuiteNode();

  /**
   * Returns test location of suite
   *
   * @return test location of suite
   */
  ITestLocation getTestLocation();

  /**
   * Returns suite id breaking up parent suites with |+|
   *
   * @return suite id breaking up parent suites with |+|
   */
  String getId();

  /**
   * Returns suite id without parent suites, but with delimiters
   *
   * @return suite id without parent suites, but with delimiters
   */
  String getPureId();

  /**
   * Checks if another suite is equal to this. Does not check internal names and names of parent suites
   *
   * @param other other suite node
   */
  boolean isEqualID(ISuiteNode other);

  /**
   * Checks if the suite node is open.
   *
   * @return true if node is open, otherwise false
   */
  boolean isOpen();

  /**
   * Closes the suite.
   */
  void close();
}
