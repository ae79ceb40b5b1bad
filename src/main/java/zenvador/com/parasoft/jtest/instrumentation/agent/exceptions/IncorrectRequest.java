/*
 * Reports HTTP 400 (bad request) with error code Error_102, with the given URL formatted into that
 * code's message.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.exceptions;

import zenvador.com.parasoft.jtest.instrumentation.agent.service.ErrorCode;
import zenvador.org.restlet.data.Status;

public class IncorrectRequest extends AgentExceptionWrapper {
	private static final long serialVersionUID = 1L;
	
	public IncorrectRequest(String url) {
		super(Status.CLIENT_ERROR_BAD_REQUEST, ErrorCode.Error_102, url);
	}

	/**
	 * These static helpers give the same message and code that an instance would carry, without
	 * building the exception.
	 */
	public static String getLocalizedMessage(String url) {
		return ErrorCode.Error_102.getFormattedMessage(url);
	}
	
	public static int getCode() {
		return ErrorCode.Error_102.getCode();
	}
}
