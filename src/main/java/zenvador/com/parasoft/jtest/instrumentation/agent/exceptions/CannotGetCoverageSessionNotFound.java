/*
 * Reports HTTP 404 (not found) with error code Error_400 and that code's unformatted message, and
 * takes no arguments.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.exceptions;

import zenvador.com.parasoft.jtest.instrumentation.agent.service.ErrorCode;
import zenvador.org.restlet.data.Status;

public class CannotGetCoverageSessionNotFound extends AgentExceptionWrapper {
	private static final long serialVersionUID = 1L;
	
	public CannotGetCoverageSessionNotFound() {
		super(Status.CLIENT_ERROR_NOT_FOUND, ErrorCode.Error_400);
	}
}
