/*
 * Turns an agent error code into a Restlet ResourceException. The HTTP status travels in the
 * ResourceException itself. The nested AgentException is passed as its cause and carries the
 * numeric code and message text. The subclasses below each fix one status and code.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.exceptions;

import zenvador.com.parasoft.jtest.instrumentation.agent.service.ErrorCode;
import zenvador.org.restlet.data.Status;
import zenvador.org.restlet.resource.ResourceException;

public abstract class AgentExceptionWrapper extends ResourceException {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Uses the code's plain message and applies no argument formatting.
	 */
	protected AgentExceptionWrapper(Status status, ErrorCode messageCode) {
		super(status, new AgentException(messageCode));
	}
	
	/**
	 * Formats the given arguments into the code's message text through getFormattedMessage.
	 */
	public AgentExceptionWrapper(Status status, ErrorCode messageCode, String ... messageArgs) {
		super(status, new AgentException(messageCode.getCode(), messageCode.getFormattedMessage(messageArgs)));
	}

	public static class AgentException extends Throwable{
		private static final long serialVersionUID = 1L;

		protected final int _messageCode;
		protected final String _message;
		
		public AgentException(ErrorCode messageCode) {
			this(messageCode.getCode(), messageCode.getMessage());
		}
		
		public AgentException(int code, String localizedMessage){
			_messageCode = code;
			_message = localizedMessage;
		}
		
		public int getMessageCode() {
			return _messageCode;
		}
		
		/**
		 * The stored text is returned here because the Throwable detail message is never set and
		 * stays null.
		 */
		@Override
		public String getMessage() {
			return _message;
		}
	}
}
