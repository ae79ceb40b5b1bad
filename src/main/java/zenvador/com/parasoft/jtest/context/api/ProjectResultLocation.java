package zenvador.com.parasoft.jtest.context.api;

import com.ellelia.xtest.common.api.ISourceRange;
import com.ellelia.xtest.common.api.ITestableInput;
import com.ellelia.xtest.results.api.IResultLocation;

/**
 * Result location linked to a project object instead of class.
 *
 */
public class ProjectResultLocation implements IResultLocation {

  private final IProject _project;

  /**
   * Class constructor.
   */
  public ProjectResultLocation(IProject project) {
    // The project is not null-checked.
    _project = project;
  }

  @Override
  public ITestableInput getTestableInput() {
    return _project;
  }

  @Override
  public ISourceRange getSourceRange() {
    // Always null, because the location points at a whole project rather than a source range.
    return null;
  }

}
