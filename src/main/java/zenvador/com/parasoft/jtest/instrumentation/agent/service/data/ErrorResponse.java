/*
 * An immutable pair of a numeric message code and message text, read through getters.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service.data;

public class ErrorResponse {

    private final int messageCode;
    private final String message;

    public ErrorResponse(int code, String errorMessage) {

        this.messageCode = code;
        this.message = errorMessage;
    }

    public int getMessageCode() {
        return messageCode;
    }

    public String getMessage() {
        return message;
    }
}
