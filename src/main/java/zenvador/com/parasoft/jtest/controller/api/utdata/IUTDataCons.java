package zenvador.com.parasoft.jtest.controller.api.utdata;

/**
 * Test data constants
 */
public interface IUTDataCons {

  /**
   * Separator between Parasoft Nested suites
   */
  String SUITE_SEPARATOR = "|+|";

  /**
   * SUITE_SEPARATOR escaped for String.split, since | and + are regex metacharacters.
   */
  String SUITE_SEPARATOR_SPLIT = "\\|\\+\\|";

}
