package zenvador.com.parasoft.jtest.context.api;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import zenvador.javax.annotation.CheckForNull;
import zenvador.javax.annotation.Nonnegative;
import zenvador.javax.annotation.Nonnull;

/**
 *
 * Interfaces for classpath resolver which takes part in IProject tree creation. It provides module classpath resolver.
 *
 */
public interface IClasspathResolver {

  /**
   * Shared immutable empty list; adding to it throws UnsupportedOperationException.
   */
  List<IPath> EMPTY_LIST = Collections.<IPath> emptyList();

  /**
   * Resolves compilation data for path. Returns null if no compilation settings attached to given path.
   */
  @CheckForNull
  ICompilation getCompilation(@Nonnull String sResourcePath);

  /**
   * Never null. This overload takes a project path and returns a List, unlike the no-argument Set
   * version.
   */
  @Nonnull
  List<IPath> getClasspath(@Nonnull String sProjectPath);

  /**
   * Returns a Set, so duplicate entries collapse and the type promises no order.
   */
  @Nonnull
  Set<IPath> getClasspath();

  @Nonnull
  List<IPath> getSourcepath(@Nonnull String sProjectPath);

  @Nonnull
  List<IPath> getResourcepath(@Nonnull String sProjectPath);

  /**
   * @param iLevel level from interval <0,3>. 0 - only project classpath 1 - project classpath and tests source path 2 - project classpath, project and test source path
   *          3 - classpath of project dependencies (only classes from the project source files)
   * @return Returns project and test sources needed to compile project and tests java sources.
   */
  @Deprecated
  @Nonnull
  List<IJavaFile> getCompiledSources(@Nonnull IFile file, @Nonnull IProject proj, int iLevel);

  /**
   * Deliver files for specified target level
   *
   * @param iLevel
   *          target level 1 - test classes, resources. 2 - application classes, resources. 3 - project dependencies
   */
  @Nonnull
  List<IJavaFile> getMoreSources(@Nonnull IJavaFile file, @Nonnull IProject proj, @Nonnegative int iLevel);

  /**
   * Carries no nullness annotation, unlike its neighbours, so callers cannot rely on a non-null
   * File.
   */
  File findClassFile(IJavaFile oJavaFile);

}
