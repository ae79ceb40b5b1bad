package zenvador.com.parasoft.jtest.controller.api.exceptions;

/**
 * Exception thrown when Jtest configuration service is not able to load and create application context.
 */
public class ConfigurationServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigurationServiceException(String message) {
        super(message);
    }

    /**
     * With this constructor the detail message becomes cause.toString(), or null when cause is
     * null.
     */
    public ConfigurationServiceException(Throwable cause) {
        super(cause);
    }

    public ConfigurationServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
