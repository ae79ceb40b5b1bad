package zenvador.com.parasoft.jtest.common.unittests;

import zenvador.com.parasoft.jtest.common.api.IMethodChecker;

/**
 * Implemented by every ETestType constant and by TestMethodTypeChecker, the default that those
 * constants delegate the bracket-shape check to.
 */
interface ITestMethodTypeChecker {
  /**
   * Transform the method name for be called in the runtime coverage.
   * 
   * @param sMethodName - the name of the method
   * @return the transformed method name
   */
  public String fixName(String sMethodName);

  /**
   * Check that the method is test one by the name.
   * Be careful, the name is only information for the checking, the main information is in the method signature.
   * 
   * @param sMethodName - the name of the method
   * @param sClassName - the name of the declaring class
   * @param testMethodPostfixes - the variations of test method postfixes
   * @param iMethodChecker - check the method parameters
   * @param annotations - the FQN component of annotations for the method 
   * @return true if the method is test, otherwise false
   */
  public boolean checkMethodType(String sMethodName, String sClassName, String[] testMethodPostfixes,
      IMethodChecker iMethodChecker, String[] annotations);
}
