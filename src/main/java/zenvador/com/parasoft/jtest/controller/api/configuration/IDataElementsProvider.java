package zenvador.com.parasoft.jtest.controller.api.configuration;

import java.util.List;
import java.util.Set;

/**
 * Provides access to elements selected to analysis imported from IDE.
 */
public interface IDataElementsProvider {

  /**
   * @return Set of available types.
   */
  public Set<String> getDataTypes();

  /**
   * @param type Object type used to filter output data
   * @return List of elements matching selected type
   */
  public <T extends IDataElement> List<T> getData( String type );
}
