package zenvador.com.parasoft.jtest.instrumentation.util;

import java.util.regex.Pattern;

/**
 * String checks for user names used as folder names.
 */
public final class StringUtil {

	/**
	 * Only ASCII letters, digits, '_' and '-' are safe; any other character matches this pattern.
	 */
	private static final Pattern _UNSAFE_CHARS = Pattern.compile("[^A-Za-z0-9_\\-]"); //$NON-NLS-1$

	private StringUtil() {
	}

	/**
	 * @return <code>true</code> if the name can be used as it is as a folder name
	 */
	public static boolean isDirNameAcceptable(String sName) {
		// An empty name is never acceptable, even though it holds no unsafe character.
		return !sName.isEmpty() && !_UNSAFE_CHARS.matcher(sName).find();
	}

	/**
	 * @return the name with each character that is unsafe in a folder name replaced by '_'
	 */
	public static String removeUnsafe(String sName) {
		// Each unsafe match becomes one '_', so "a b.c" gives "a_b_c". An empty name stays empty,
		// which isDirNameAcceptable still rejects.
		return _UNSAFE_CHARS.matcher(sName).replaceAll("_"); //$NON-NLS-1$
	}
}
