/*
 * Adds a boxed Integer count of preprocessed results to the testable info.
 */
package zenvador.com.parasoft.jtest.controller.api.analyzers;

import com.ellelia.xtest.results.api.ITestableInfo;

public interface IPreAnalyzerTestableInfo extends ITestableInfo {

	Integer getPreprocessedResults();

}
