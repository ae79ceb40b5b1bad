/*
 * Lexer contract yielding integer token codes, with a constant EOF code.
 */
package zenvador.com.parasoft.jtest.common.api.mlearning;

import java.io.IOException;

public interface ILexer {
	public static final int EOF = 500;

	public int getNextToken() throws IOException;
}
