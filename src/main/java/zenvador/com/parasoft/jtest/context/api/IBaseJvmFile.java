package zenvador.com.parasoft.jtest.context.api;

public interface IBaseJvmFile extends IFile {

  /**
   * Unqualified counterpart of getQualifiedName below.
   */
  String getSimpleName();

  /**
   * Returns qualified name of JVM class represented by this file.
   *
   * @return qualified name of JVM class.
   */
  String getQualifiedName();
}
