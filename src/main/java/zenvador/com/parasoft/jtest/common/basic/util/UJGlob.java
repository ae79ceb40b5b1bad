/*
 * Turns a glob pattern into a regular expression string in one left-to-right pass, tracking
 * whether the scan is inside a bracket range.
 */
package zenvador.com.parasoft.jtest.common.basic.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UJGlob {

    /**
     * Converts GLOB to Perl 5 regular expression.
     * 
     * @param aGlob
     *            The array of characters of GLOB expression.
     * @return Perl 5 regular expression.
     */
    public static String globToPerl5(char[] aGlob) {
        StringBuffer result = new StringBuffer(aGlob.length * 2);
        // Inside brackets, * and ? and other regex metacharacters are copied as they are rather
        // than translated or escaped.
        boolean fRangeExpr = false;
        for (int i = 0; i < aGlob.length; i++) {
            switch (aGlob[i]) {
            case '*':
                result = fRangeExpr ? result.append('*') : result.append(".*");
                break;
            case '?':
                result = fRangeExpr ? result.append('?') : result.append('.');
                break;
            case '[':
                fRangeExpr = true;
                result.append(aGlob[i]);
                // A leading ! or ^ becomes a negated class, and a leading ] is kept as a literal
                // member, so [!a] becomes [^a].
                if (i + 1 < aGlob.length) {
                    switch (aGlob[i + 1]) {
                    case '!':
                    case '^':
                        result.append('^');
                        i++;
                        break;
                    case ']':
                        result.append(']');
                        i++;
                        break;
                    }
                }
                break;
            case ']':
                fRangeExpr = false;
                result.append(aGlob[i]);
                break;
            // An escaped glob metacharacter stays escaped. Any other escape, or a trailing
            // backslash, becomes an escaped backslash, so a backslash before n yields a regex
            // matching a literal backslash followed by n.
            case '\\':
                result.append('\\');
                if (i == aGlob.length - 1) {
                    result.append('\\');
                } else if (_GLOB_META_CHARACTER_SET.contains(aGlob[i + 1])) {
                    result.append(aGlob[++i]);
                } else {
                    result.append('\\');
                }
                break;
            default:
                // Outside brackets, regex metacharacters get escaped, so *.java becomes .*\.java.
                if (!fRangeExpr && _PERL5_META_CHARACTER_SET.contains(aGlob[i])) {
                    result.append('\\');
                }
                result.append(aGlob[i]);
            }
        }
        return result.toString();
    }



    private final static Set<Character> _PERL5_META_CHARACTER_SET = new HashSet<Character>(Arrays.asList(new Character[] { '*', '?', '+', '[', ']', '(', ')', '|', '^', '$', '.', '{', '}', '\\' }));
    private final static Set<Character> _GLOB_META_CHARACTER_SET = new HashSet<Character>(Arrays.asList(new Character[] { '*', '?', '[', ']' }));
}
