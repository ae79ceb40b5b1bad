/*
 * Reports HTTP 405 (method not allowed) with error code Error_101 and that code's unformatted
 * message, and takes no arguments.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.exceptions;

import zenvador.com.parasoft.jtest.instrumentation.agent.service.ErrorCode;
import zenvador.org.restlet.data.Status;

public class NeedMultisessionMode extends AgentExceptionWrapper {
	private static final long serialVersionUID = 1L;
	
	public NeedMultisessionMode() {
		super(Status.CLIENT_ERROR_METHOD_NOT_ALLOWED, ErrorCode.Error_101);
	}
}
