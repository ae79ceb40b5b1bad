package zenvador.com.parasoft.jtest.controller.api.utdata;

/**
 * Information about a runtime coverage test id
 */
public interface IIDNode {

  /**
   * Gets the test id.
   */
  String getId();

  /**
   * Gets the full test id.
   */
  String getFullId();

  /**
   * Gets the parent test node.
   *
   * @return parent test node or null
   */
  ISuiteNode getParent();
}
