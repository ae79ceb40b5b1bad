package zenvador.com.parasoft.jtest.controller.api.exceptions;

/**
 * Exception thrown when Jtest configuration service is not able to prepare Jtest configuration.
 */
public class TestConfigurationServiceException extends Exception {

  private static final long serialVersionUID = -192064410318687489L;

  public TestConfigurationServiceException( String message ) {
    super( message );
  }

  /**
   * With this constructor the detail message becomes cause.toString(), or null when cause is null.
   */
  public TestConfigurationServiceException( Throwable cause ) {
    super( cause );
  }

  public TestConfigurationServiceException( String message, Throwable cause ) {
    super( message, cause );
  }

}
