package zenvador.com.parasoft.jtest.context.api;

/**
 * Interface for all classes which provides information needed by eclipse context wrapping classes.
 *
 */
public interface IContext {

}
