/*
 * A TransformationException subtype that carries only a message, so a handler catching
 * TransformationException also catches this one.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.api;

/**
 * If the class is interface
 */
public class InterfaceTransformationException extends TransformationException {

    private static final long serialVersionUID = 1L;

    public InterfaceTransformationException (String message) {
        super(message);
    }
}
