/*
 * Subtype of the checked context-service exception that takes only a message, so a handler for the
 * parent type also catches it.
 */
package zenvador.com.parasoft.jtest.context.api.exceptions;

public class NoDataProviderException extends ContextServiceException {

	private static final long serialVersionUID = 2960106520481160303L;

	public NoDataProviderException(String msg) {
		super(msg);
	}

}
