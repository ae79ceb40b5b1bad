/*
 * Supplies the JSON_DIR variable, whose value is a data location set through setDataLocation.
 * Unlike the sibling providers, the location is held per instance, and a single resolver instance
 * is returned by every getResolver call. The inner resolver reads the owning provider's field at
 * resolve time, so a later setDataLocation is visible through resolvers handed out earlier.
 */
package zenvador.com.parasoft.jtest.common.variables;

import com.ellelia.xtest.common.api.variables.IDynamicVariableProvider;
import com.ellelia.xtest.common.api.variables.IDynamicVariableResolver;
import com.ellelia.xtest.services.api.IParasoftServiceContext;

import zenvador.com.parasoft.jtest.common.util.FileUtil;

/**
 *
 * Provides JSON_DIR variable for resolving values in the json.data.model property given in .properties file.
 *
 */
public class JsonVariableProvider implements IDynamicVariableProvider {

  /** Name of the component for services support */
  public static final String COMPONENT_NAME = "zenvador.com.parasoft.jtest.common.variables.JsonVariableProvider";

  /**
   * Serves both as the advertised variable name and as the name the resolver matches.
   */
  static final String _JSON_DATA_DIR = "JSON_DIR";

  private String _sDataLocation = null;

  /*
   * (non-Javadoc)
   * @see com.ellelia.xtest.common.api.variables.IDynamicVariableProvider#getVariableName()
   */
  @Override
  public String getVariableName() {
    return _JSON_DATA_DIR;
  }

  private final IDynamicVariableResolver _varaiableResolver = new JsonVariableResolver();

  /*
   * (non-Javadoc)
   * @see com.ellelia.xtest.common.api.variables.IDynamicVariableProvider#getResolver()
   */
  @Override
  public IDynamicVariableResolver getResolver() {
    return _varaiableResolver;
  }

  private final class JsonVariableResolver implements IDynamicVariableResolver {
    @Override
    public String resolveValue(String sVariableName, String sArgument, IParasoftServiceContext oContext) {
      if (_JSON_DATA_DIR.equals(sVariableName)) {
        return _sDataLocation;
      }
      return null;
    }

  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.xtest.common.api.IParasoftComponent#getDescription()
   */
  @Override
  public String getDescription() {
    return "Resolves variables used in json.data.model";
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.xtest.common.api.variables.IDynamicVariableProvider#getExampleUsage()
   */
  @Override
  public String getExampleUsage() {
    return "${JSON_DIR}/src/ <-sourcepath given as non-absolute path";
  }

  /**
   * Only a path ending in a slash is trimmed and canonicalized, so "data/json/" becomes
   * "data/json" and then goes through FileUtil.toCanonicalPath, while "data/json" is stored as
   * given. A null path fails at endsWith with a NullPointerException.
   */
  public void setDataLocation(String sPath) {
    if (sPath.endsWith("/")) {
      sPath = sPath.substring(0, sPath.length() - 1);
      sPath = FileUtil.toCanonicalPath(sPath);
    }
    _sDataLocation = sPath;
  }

}
