package zenvador.com.parasoft.jtest.context.api;

/**
 * Represents Jsp file.
 *
 */
public interface IJspFile extends IFile {

}
