package zenvador.com.parasoft.jtest.common.basic.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnicodeUtil {

	private static final Pattern _UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})"); //$NON-NLS-1$

	/**
	 * Decodes the <code>\\uXXXX</code> escapes of the given text.
	 *
	 * @return the decoded text, or the given text when it holds no escape
	 */
	public static String fromUnicode(String sText) {
		Matcher matcher = _UNICODE_ESCAPE.matcher(sText);
		// Text without escapes is returned as the same instance.
		if (!matcher.find()) {
			return sText;
		}
		StringBuffer result = new StringBuffer();
		do {
			// Each escape becomes one char; hex digits 0041 give 'A'. quoteReplacement stops a
			// decoded '$' or '\' from being read as a group reference.
			matcher.appendReplacement(result, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
		} while (matcher.find());
		matcher.appendTail(result);
		return result.toString();
	}
}
