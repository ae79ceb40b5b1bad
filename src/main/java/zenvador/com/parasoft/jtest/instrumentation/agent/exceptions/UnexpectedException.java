/*
 * Reports HTTP 500 (internal server error) with error code Error_701, with the caller's
 * description formatted into that code's message as its single argument.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.exceptions;

import zenvador.com.parasoft.jtest.instrumentation.agent.service.ErrorCode;
import zenvador.org.restlet.data.Status;

public class UnexpectedException extends AgentExceptionWrapper {
	private static final long serialVersionUID = 1L;

	public UnexpectedException(String description) {
		super(Status.SERVER_ERROR_INTERNAL, ErrorCode.Error_701, description);
	}
}
