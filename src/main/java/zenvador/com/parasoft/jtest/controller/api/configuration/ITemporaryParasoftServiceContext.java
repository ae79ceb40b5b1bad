package zenvador.com.parasoft.jtest.controller.api.configuration;

/**
 * Any parasoft service implementation that requires data set-up.
 */
public interface ITemporaryParasoftServiceContext {
}
