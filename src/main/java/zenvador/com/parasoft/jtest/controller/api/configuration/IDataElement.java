package zenvador.com.parasoft.jtest.controller.api.configuration;

/**
 * Data element included in IDataProvider collection divided by type.
 */
public interface IDataElement {

  public String getLocation();

  /**
   * Type string that IDataElementsProvider.getData uses to pick out matching elements.
   */
  public String getType();

  /**
   * @param cls Class of the model object.
   * @return Object representing selected element based on given class or <code>null</code> when element can't
   *         be represented using given class
   */
  public <T> T getModel( Class<T> cls );
}
