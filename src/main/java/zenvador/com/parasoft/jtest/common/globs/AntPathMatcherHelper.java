/*
 * Turns each trimmed include and exclude glob into a compiled regex once, at construction. After
 * that, match only checks the whole path against the two compiled lists.
 */
package zenvador.com.parasoft.jtest.common.globs;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Matches '/'-separated paths with Ant patterns: <code>**</code> spans folders, <code>*</code> stays in one
 * segment, <code>?</code> is one character. An exclude wins over an include; a path no include matches is excluded.
 */
public class AntPathMatcherHelper implements IMatcher {

	private final List<Pattern> _includes;

	private final List<Pattern> _excludes;

	private AntPathMatcherHelper(List<String> includes, List<String> excludes) {
		_includes = compile(includes);
		_excludes = compile(excludes);
	}

	public static IMatcher instance(List<String> includes, List<String> excludes) {
		return new AntPathMatcherHelper(includes, excludes);
	}

	@Override
	public MatchType match(String sPath) {
		// With a null or empty include list, matchesAny returns false, so every path is excluded.
		if (matchesAny(_excludes, sPath) || !matchesAny(_includes, sPath)) {
			return MatchType.Exclude;
		}
		return MatchType.Include;
	}

	private static boolean matchesAny(List<Pattern> patterns, String sPath) {
		for (Pattern pattern : patterns) {
			if (pattern.matcher(sPath).matches()) {
				return true;
			}
		}
		return false;
	}

	private static List<Pattern> compile(List<String> antPatterns) {
		List<Pattern> patterns = new ArrayList<Pattern>();
		if (antPatterns != null) {
			for (String sPattern : antPatterns) {
				// Blank entries are dropped, so a list of only blanks behaves like an empty list.
				if (!sPattern.trim().isEmpty()) {
					patterns.add(Pattern.compile(toRegex(sPattern.trim())));
				}
			}
		}
		return patterns;
	}

	@SuppressWarnings("nls")
	static String toRegex(String sAntPattern) {
		StringBuilder regex = new StringBuilder();
		int i = 0;
		while (i < sAntPattern.length()) {
			char c = sAntPattern.charAt(i);
			if (sAntPattern.startsWith("**/", i)) {
				regex.append("(.*/)?");
				i += 3;
			} else if (sAntPattern.startsWith("/**", i) && i + 3 == sAntPattern.length()) {
				regex.append("(/.*)?");
				i += 3;
			} else if (sAntPattern.startsWith("**", i)) {
				regex.append(".*");
				i += 2;
			} else {
				if (c == '*') {
					regex.append("[^/]*");
				} else if (c == '?') {
					regex.append("[^/]");
				} else {
					regex.append(Pattern.quote(String.valueOf(c)));
				}
				i++;
			}
		}
		return regex.toString();
	}
}
