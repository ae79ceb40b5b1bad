package zenvador.com.parasoft.jtest.context.api;

/**
 * Represents Java properties file.
 *
 */
public interface IPropertyFile extends IFile {

}
