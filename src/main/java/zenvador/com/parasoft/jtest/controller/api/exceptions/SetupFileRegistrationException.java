/*
 * A ContextServiceException subtype whose three constructors pass message, cause or both straight
 * to the superclass; IJtestApplicationContext.getSetupProblemFile declares it.
 */
package zenvador.com.parasoft.jtest.controller.api.exceptions;

import zenvador.com.parasoft.jtest.context.api.exceptions.ContextServiceException;

/**
 * Exception thrown when problems with set-up are registering in a file.
 */
public class SetupFileRegistrationException extends ContextServiceException {

    /**
     * Serial version for serialized instances.
     */
    private static final long serialVersionUID = 1L;

    public SetupFileRegistrationException(String message) {
        super(message);
    }

    public SetupFileRegistrationException(Throwable cause) {
        super(cause);
    }

    public SetupFileRegistrationException(String message, Throwable cause) {
        super(message, cause);
    }
}
