/*
 * Entry point to the analyzed projects, their context tree, and the files left after applying
 * exclude filters, where the filter list may be null.
 */
package zenvador.com.parasoft.jtest.context.api;

import com.ellelia.xtest.common.api.ITestableInput;

import java.util.Collection;
import java.util.List;

import zenvador.javax.annotation.Nonnull;
import zenvador.javax.annotation.Nullable;

/**
 *
 * Interface for eclipse context provider
 *
 */
public interface ITestingContext {

  @Nonnull
  Collection<IProject> getProjects();

  @Nonnull
  Collection<ITestableInput> getFilteredFiles(@Nullable List<IExcludeFilter> excludeFilters);

  ITree getContextTree();
}
