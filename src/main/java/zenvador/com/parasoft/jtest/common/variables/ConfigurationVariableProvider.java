/*
 * Supplies the value of the jtest.installdir variable through IDynamicVariableProvider. The value
 * lives in one static field, so calling setInstallDir on any instance changes what every resolver
 * from every instance returns. Until setInstallDir is called, the variable resolves to null.
 */
package zenvador.com.parasoft.jtest.common.variables;

import com.ellelia.xtest.common.api.variables.IDynamicVariableProvider;
import com.ellelia.xtest.common.api.variables.IDynamicVariableResolver;
import com.ellelia.xtest.services.api.IParasoftServiceContext;

/**
 * Handles ${jtest.installdir} variable.
 *
 */
public class ConfigurationVariableProvider implements IDynamicVariableProvider {

  /** Name of the component for services support */
  public static final String COMPONENT_NAME = "zenvador.com.parasoft.jtest.common.variables.ConfigurationVariableProvider";

  /**
   * Shared by all instances; null until setInstallDir is called.
   */
  private static String _sInstallDir = null;

  /*
   * (non-Javadoc)
   * @see com.ellelia.xtest.common.api.variables.IDynamicVariableProvider#getVariableName()
   */
  @Override
  public String getVariableName() {
    return "jtest.installdir";
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.xtest.common.api.variables.IDynamicVariableProvider#getResolver()
   */
  @Override
  public IDynamicVariableResolver getResolver() {
    // A new resolver is created on each call, but each one reads the static field when it
    // resolves, so later setInstallDir calls are still seen.
    return new IDynamicVariableResolver() {

      @Override
      public String resolveValue(String sVariableName, String sArgument, IParasoftServiceContext oContext) {
        // Any other variable name yields null; the argument and context are not used.
        if ("jtest.installdir".equals(sVariableName)) {
          return _sInstallDir;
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
    return "${jtest.jtesthome}/rules/user <-path to rule wizard rule files given rlative to Jtest instalation directory.";
  }

  public void setInstallDir(String sInstallDir) {
    _sInstallDir = sInstallDir;
  }

}
