/*
 * Describes one item left out of an operation by its id, a numeric code and a readable reason. The
 * static factories take the code and reason from an ErrorCode and format its message when
 * arguments are given. The no-argument constructor and the setters let an instance be built field
 * by field.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service.data;

import java.text.MessageFormat;

import zenvador.com.parasoft.jtest.instrumentation.agent.service.ErrorCode;

public class Skipped {
    private String id;
    /**
     * Stays 0 when the no-argument constructor is used and no code is set.
     */
    private int messageCode = 0;
    private String reason;

    public static Skipped create (String sessionId, ErrorCode messageCode, String... messageArgs) {

        // Placeholders such as {0} in the ErrorCode message are filled from messageArgs in order.
        return new Skipped(sessionId, messageCode.getCode(), MessageFormat.format(messageCode.getMessage(), messageArgs));
    }

    /**
     * A call with no message arguments resolves to this overload, not the varargs one, so the
     * message is used as is and quotes or braces stay literal.
     */
    public static Skipped create (String sessionId, ErrorCode messageCode) {

        return new Skipped(sessionId, messageCode.getCode(), messageCode.getMessage());
    }
    public Skipped(){
    }
    public Skipped(String id, int messageCode, String reason) {
        this.id = id;
        this.messageCode = messageCode;
        this.reason = reason;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public int getMessageCode() {
        return messageCode;
    }
    public void setMessageCode(int messageCode) {
        this.messageCode = messageCode;
    }

    public String getReason() {
        return reason;
    }
    public void setReason(String reason) {
        this.reason = reason;
    }
}
