package zenvador.com.parasoft.jtest.context.api;

/**
 * Represents unknown file
 *
 */
public interface IUnknownFile extends IFile {

}
