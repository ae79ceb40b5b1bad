/*
 * Checked exception that processClass may throw when a transformation fails, carrying only a
 * message.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.api;

public class TransformationException extends Exception {
    private static final long serialVersionUID = 1L;

    public TransformationException(String message) {
        super(message);
    }

}
