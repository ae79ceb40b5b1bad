package zenvador.com.parasoft.jtest.common.basic.exceptions;

/**
 * Thrown when a data file cannot be read or written.
 */
public class DataFileException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the underlying error as the cause.
	 */
	public DataFileException(String sMessage, Throwable cause) {
		super(sMessage, cause);
	}
}
