/*
 * Builds metadata-collection errors through two factories. One answers HTTP 400 with Error_500 and
 * the other HTTP 404 with Error_501, and each uses the code's unformatted message.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.exceptions;

import zenvador.com.parasoft.jtest.instrumentation.agent.service.ErrorCode;
import zenvador.org.restlet.data.Status;

public class MetadataCollectingException extends AgentExceptionWrapper {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Accepts any status and code pair and uses the base constructor that skips message
	 * formatting.
	 */
	public MetadataCollectingException(Status status, ErrorCode msgCode) {
		super(status, msgCode);
	}		

    public static MetadataCollectingException metadataCollectingNotEnabled() {
        return new MetadataCollectingException(Status.CLIENT_ERROR_BAD_REQUEST, ErrorCode.Error_500);
    }
    
    public static MetadataCollectingException metadataNotFoundOrEmpty() {
        return new MetadataCollectingException(Status.CLIENT_ERROR_NOT_FOUND, ErrorCode.Error_501);
    }
}
