/*
 * Service that tokenizes the source at a file path into an integer-to-integer map.
 */
package zenvador.com.parasoft.jtest.common.api.mlearning;

import com.ellelia.xtest.services.api.IParasoftService;

import java.util.Map;

public interface IMachineLearningLexerService extends IParasoftService {
	Map<Integer, Integer> tokenizeMethod(String filePath);
}
