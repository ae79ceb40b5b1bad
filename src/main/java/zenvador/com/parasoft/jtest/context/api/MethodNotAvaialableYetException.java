/*
 * Checked exception with no message or cause, built only through its no-argument constructor.
 */
package zenvador.com.parasoft.jtest.context.api;

public class MethodNotAvaialableYetException extends Exception {

	private static final long serialVersionUID = 1L;

	public MethodNotAvaialableYetException() {
		super();
	}

}
