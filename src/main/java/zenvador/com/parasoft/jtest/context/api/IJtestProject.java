package zenvador.com.parasoft.jtest.context.api;

import com.ellelia.xtest.common.api.ITestableInput;

import java.io.File;
import java.util.List;

import zenvador.javax.annotation.Nonnull;
import zenvador.javax.annotation.Nullable;

/**
 * A project is both the root of the resource tree and a testable input.
 */
public interface IJtestProject extends IJtestResource, ITestableInput {
  
  /**
   * Chooses which bytecode paths getBinaryPaths returns.
   */
  public enum EPathType {
    SOURCE,
    TEST,
    ALL
  }

  /**
   * Returns the working paths of the project.
   * 
   * @return List of working paths
   */
  @Nonnull
  List<IJtestResource> getSourcePaths();

  /**
   * Possible paramters:
   *  <ul> 
   *  <li> SOURCE - Returns a list of bytecode paths related to source code.</li>
   *  <li> TEST - Returns a list of bytecode paths related to test code.</li>
   *  <li> ALL - Returns a list of all bytecode paths of the project.</li>
   * </ul>
   * @param pathType 
   * @return List of bytecode paths of the given type.
   */
  List<IJtestResource> getBinaryPaths(EPathType pathType);

  /**
   * Both resolvers are declared never null, so callers do not check.
   */
  @Nonnull
  IEncodingResolver getEncodingResolver();

  @Nonnull
  IClasspathResolver getClasspathResolver();

  /**
   * Adds new working paths to Jtest project.
   *
   * @param resources Working paths to add.
   */
  void addSourcePaths(@Nonnull List<IJtestResource> resources);

  @Deprecated
  void addSourceFile(@Nonnull IFile file);

  @Deprecated
  @Nonnull List<IFile> getSourceFiles();

  /**
   * The method name is part of the interface as spelled; renaming it breaks every implementer. It
   * takes a path relative to the project.
   */
  boolean isSourceFileExisiting(String relativePath);

  /**
   * Returns project name.
   * @return project name
   */
	@Nonnull String getProjectName();

  /**
   * Returns project location on a disk.
   *
   * @return project location on a disk
   */
  @Nonnull File getProjectDirectory();

  /**
   * Returns the relative path to the project.
   *
   * @return project relative path
   */
	@Nonnull String getProjectRelativePath();

  /**
   * @return Object with extra project data or null if not available.
   */
	@Nullable
  IProjectExtras getExtras();
}
