/*
 * Reports HTTP 400 (bad request) with error code Error_150 and that code's unformatted message,
 * and takes no arguments.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.exceptions;

import zenvador.com.parasoft.jtest.instrumentation.agent.service.ErrorCode;
import zenvador.org.restlet.data.Status;

public class SessionIsAlreadyStarted extends AgentExceptionWrapper {
	private static final long serialVersionUID = 1L;

	public SessionIsAlreadyStarted() {
		super(Status.CLIENT_ERROR_BAD_REQUEST, ErrorCode.Error_150);
	}
	
}
