/*
 * Checked exception that carries a message, a cause, or both; callers must catch or declare it,
 * and each constructor passes its arguments straight to Exception.
 */
package zenvador.com.parasoft.jtest.context.api.exceptions;

public class ContextServiceException extends Exception {

	private static final long serialVersionUID = 7329334107477547715L;

	public ContextServiceException(String msg) {
		super(msg);
	}

	public ContextServiceException(Throwable cause) {
		super(cause);
	}
	
	public ContextServiceException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
