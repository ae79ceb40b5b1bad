/*
 * A checked exception type that adds nothing beyond Exception itself.
 */
package zenvador.com.parasoft.jtest.runtime.exceptions;

public class CannotCreateSessionFileException extends Exception {

    private static final long serialVersionUID = 1L;
}
