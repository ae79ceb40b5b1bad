package zenvador.com.parasoft.jtest.controller.api.configuration;

/**
 * Any context that is disposable.
 * <p>
 * The main idea is that at some point this object will be destroyed so the context should be no longer in use from this point.
 */
public interface IDisposableContext {

  /**
   * Ends the context's life; callers keep no reference to it after this call.
   */
  public void dispose();
}
