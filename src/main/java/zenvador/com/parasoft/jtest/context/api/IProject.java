package zenvador.com.parasoft.jtest.context.api;

import com.ellelia.xtest.common.api.ITestableInput;

import java.io.File;
import java.util.List;

import zenvador.javax.annotation.Nonnull;

/**
 * Interface representing project object.
 *
 */
public interface IProject extends IResource, ITestableInput {

  /**
   * Appends a given resources to project source paths. Ensures the uniqueness of source paths.
   */
  void addSourcePaths(@Nonnull List<IResource> resources);

  /**
   * Deprecated together with getSourceFiles below.
   */
  @Deprecated
  void addSourceFile(@Nonnull IFile sf);

  /**
   * Returns object which provides resource encoding.
   */
  @Nonnull
  IEncodingResolver getEncodingResolver();

  @Nonnull
  IClasspathResolver getClasspathResolver();

  /**
   * Never null, like the encoding and classpath resolvers above.
   */
  @Nonnull
  List<IResource> getSourcePaths();

  @Deprecated
  @Nonnull
  List<IFile> getSourceFiles();

  /**
   * Returns true if file from project contains this path.
   */
  boolean isSourceFileExisiting(String sPath);

  @Nonnull
  String getProjectName();

  /**
   * Non-null, as are the project name and relative path.
   */
  @Nonnull
  File getProjectDirectory();

  @Nonnull
  String getProjectRelativePath();

}
