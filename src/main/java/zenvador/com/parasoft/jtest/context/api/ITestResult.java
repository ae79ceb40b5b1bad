package zenvador.com.parasoft.jtest.context.api;

import com.ellelia.xtest.common.api.ITestableInput;

/**
 *
 * Represents Test result file. It may be common or test run result.
 *
 */
public interface ITestResult extends IFile, ITestableInput {

  /**
   * No nullness annotation, so a null framework name is not ruled out.
   */
  String getFrameworkName();
}
