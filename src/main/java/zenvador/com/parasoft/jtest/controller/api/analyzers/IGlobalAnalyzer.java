package zenvador.com.parasoft.jtest.controller.api.analyzers;

/**
 * Marker interface for global analyzers.
 */
public interface IGlobalAnalyzer {

}
