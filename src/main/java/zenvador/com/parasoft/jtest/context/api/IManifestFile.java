package zenvador.com.parasoft.jtest.context.api;

/**
 *
 * Represents manifest file.
 *
 */
public interface IManifestFile extends IFile {

}
