package zenvador.com.parasoft.jtest.context.api;

/**
 * Represents XML file.
 *
 */
public interface IXmlFile extends IFile {

}
