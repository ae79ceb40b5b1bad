/*
 * Filter over resources that decides which ones are in scope, with two constant filters that give
 * the same answer for every resource.
 */
package zenvador.com.parasoft.jtest.context.api;

import zenvador.javax.annotation.Nonnull;

/**
 * Abstraction level for IScope implementation
 *
 * Returns information about user excluded paths
 */
public interface IExcludeFilter<T extends IResource> {
  public boolean isScoped(@Nonnull T oResource);

  public boolean isEnabled();

  public int getNumberOfExcluded();

  public static IExcludeFilter ACCEPT_ALL_FILTER = new Filter(true);
  public static IExcludeFilter DENY_ALL_FILTER = new Filter(false);

  /**
   * Ignores the resource and returns its fixed answer from isScoped; it always reports itself
   * enabled with zero excluded, so DENY_ALL_FILTER also reports nothing excluded.
   */
  public static class Filter implements IExcludeFilter {
    private final boolean answer;

    public Filter(boolean answer) {
      this.answer = answer;
    }

    @Override
    public int getNumberOfExcluded() {
      return 0;
    }

    @Override
    public boolean isEnabled() {
      return true;
    }

    @Override
    public boolean isScoped(@Nonnull IResource testable) {
      return answer;
    }
  }
}
