package zenvador.com.parasoft.jtest.context.api;

import com.ellelia.xtest.common.api.ITestableInput;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zenvador.javax.annotation.Nonnull;
import zenvador.javax.annotation.Nullable;

/**
 *
 * This interface provides resource information needed for coverage. It is used in finding resources related do coverage data, mainly for searching for instrumented
 * class files.
 *
 */
public interface ITree extends IContext {

  @Deprecated
  public void addFile(IFile oFile);

  /**
   * Null when no project has the given name.
   */
  @Nullable
  IProject getProject(@Nonnull String sProjectName);

  @Nonnull
  Map<String, IProject> getProjects();

  /**
   * The filter list must be non-null here, unlike in ITestingContext.
   */
  @Nonnull
  Collection<ITestableInput> getFilteredFiles(@Nonnull List<IExcludeFilter> excludeFilters);

  /**
   * No nullness annotation on the result.
   */
  Collection<ITestableInput> getFilteredClasses(@Nonnull Set<String> classesToAnalyze);

}
