/*
 * Supplies the value of the jtest.workspace.dir variable. The value is held in one static field,
 * so setWorkspaceDir on any instance changes what every resolver returns, including resolvers
 * obtained earlier. Before setWorkspaceDir is called, the variable resolves to null.
 */
package zenvador.com.parasoft.jtest.common.variables;

import com.ellelia.xtest.common.api.variables.IDynamicVariableProvider;
import com.ellelia.xtest.common.api.variables.IDynamicVariableResolver;
import com.ellelia.xtest.services.api.IParasoftServiceContext;

/**
 * Handles ${jtest.workspace.dir} variable.
 *
 */
public class WorkspaceVariableProvider implements IDynamicVariableProvider {

  /** Name of the component for services support */
  public static final String COMPONENT_NAME = "zenvador.com.parasoft.jtest.common.variables.WorkspaceVariableProvider";

  /**
   * Shared across all instances; null until setWorkspaceDir runs.
   */
  private static String _sWorkspaceDir = null;

  /*
   * (non-Javadoc)
   * @see com.ellelia.xtest.common.api.variables.IDynamicVariableProvider#getVariableName()
   */
  @Override
  public String getVariableName() {
    return "jtest.workspace.dir";
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.xtest.common.api.variables.IDynamicVariableProvider#getResolver()
   */
  @Override
  public IDynamicVariableResolver getResolver() {
    // Each call creates a new anonymous resolver, and all of them read the same static field when
    // resolving.
    return new IDynamicVariableResolver() {

      @Override
      public String resolveValue(String sVariableName, String sArgument, IParasoftServiceContext oContext) {
        // Names other than jtest.workspace.dir yield null; the argument and context are not used.
        if ("jtest.workspace.dir".equals(sVariableName)) {
          return _sWorkspaceDir;
        }
        return null;
      }

    };
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.xtest.common.api.IParasoftComponent#getDescription()
   */
  @Override
  public String getDescription() {
    return "Resolves variable used in defalt.properties -  Jtest configuration file";
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.xtest.common.api.variables.IDynamicVariableProvider#getExampleUsage()
   */
  @Override
  public String getExampleUsage() {
    return "${jtest.workspace.dir}/.jtest <- path where all temporary data are stored.";
  }

  public void setWorkspaceDir(String sWorkspaceDir) {
    _sWorkspaceDir = sWorkspaceDir;
  }

}
