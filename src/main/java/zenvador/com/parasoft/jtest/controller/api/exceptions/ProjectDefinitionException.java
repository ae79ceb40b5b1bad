/*
 * A ContextServiceException subtype whose constructors only forward message, cause or both, so
 * handlers catching ContextServiceException also catch it.
 */
package zenvador.com.parasoft.jtest.controller.api.exceptions;

import zenvador.com.parasoft.jtest.context.api.exceptions.ContextServiceException;

public class ProjectDefinitionException extends ContextServiceException {
    /**
     * Fixed serial version for serialized instances.
     */
    private static final long serialVersionUID = -1221123202633505482L;

    public ProjectDefinitionException(String message) {
        super(message);
    }

    public ProjectDefinitionException(Throwable cause) {
        super(cause);
    }

    public ProjectDefinitionException(String message, Throwable cause) {
        super(message, cause);
    }
}
