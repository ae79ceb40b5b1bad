package zenvador.com.parasoft.jtest.common.unittests;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import zenvador.com.parasoft.jtest.common.api.IMethodChecker;

/**
 * Default checker: fixName returns the name unchanged and the check looks only at bracket shape,
 * ignoring the class name, method checker and annotations.
 */
class TestMethodTypeChecker implements ITestMethodTypeChecker {

  @Override
  public String fixName(String sMethodName) {
    return sMethodName;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean checkMethodType(String sMethodName, String sClassName, String[] testMethodPostfixes,
      IMethodChecker iMethodChecker, String[] annotations) {
    // Remove all characters that are not parentheses.
    final Set<Character> possiblePostfixSigns = new HashSet<Character>(Arrays.asList('{', '}', '[', ']', '(', ')'));
    // Keeps only bracket signs, e.g. "m(int){a}[3]" gives "(){}[]", before nesting is reduced.
    final StringBuilder builder = new StringBuilder();
    for (final char sign : sMethodName.toCharArray()) {
      if (possiblePostfixSigns.contains(sign)) {
        builder.append(sign);
      }
    }
    final String sExtractedBracketsFromMethodName = getRidOffInnerParentheses(builder.toString());
    boolean result = false;
    for (final String sPostfix : testMethodPostfixes) {
      // An empty postfix matches only a name with no brackets at all.
      if (!"".equals(sPostfix)) { //$NON-NLS-1$
        // There is no way to make assumption about complex parentheses.
        // Parentheses like {...}() or [...]{} are valid (methodName3(index: 8){int int}[356]).
        // The algorithm checks that all signs of the postfix occur in the same order, otherwise it returns false.
        int index = -1;
        for (final char c : sPostfix.toCharArray()) {
          // indexOf treats the starting -1 as 0, and later searches start at the previous match. A
          // postfix matches only if its last sign lands on the last bracket and both lengths
          // agree, so "[]" fails against "()[]".
          final int newIndex = sExtractedBracketsFromMethodName.indexOf(c, index);
          if (newIndex > -1) {
            index = newIndex;
          }
          else {
            index = -1;
            break;
          }
        }
        result = result || (index == sExtractedBracketsFromMethodName.length() - 1
            && sPostfix.length() == sExtractedBracketsFromMethodName.length());
      }
      else {
        result = result || (sPostfix.equals(sExtractedBracketsFromMethodName));
      }
    }

    return result;
  }

  /**
   * Reduces complex parentheses pairs like {...}() where sign within
   * sign pair in example is "...". A correct complex sequence can be for
   * example "()[]{}[](){}", while "()[}" is incorrect.
   * 
   * @param sParenthesis string of parentheses
   * @return the parentheses without the inner ones
   */
  String getRidOffInnerParentheses(String sParenthesis) {
    final Map<Character, Character> brackets = new HashMap<Character, Character>();
    brackets.put('[', ']');
    brackets.put('{', '}');
    brackets.put('(', ')');
    // Reverse entries let a closing sign look up its opener.
    brackets.put(']', '[');
    brackets.put('}', '{');
    brackets.put(')', '(');

    final Set<Character> openBrackets = new HashSet<Character>(Arrays.asList('{', '[', '('));

    final LinkedList<Character> result = new LinkedList<Character>();
    // Keeps a sign only if it closes the last kept opener or opens after a kept closer; all else
    // is dropped. "({})[]" gives "()[]", and "()[}" gives "()[".
    for (final char c : sParenthesis.toCharArray()) {
      // The first sign is always kept, even a closing one.
      if (result.isEmpty()) {
        result.add(c);
      }
      else {
        final Character lastSign = result.getLast();
        final boolean isLastSignOpenBracket = openBrackets.contains(lastSign);
        final boolean isCurrentSignOpenBracket = openBrackets.contains(c);

        if (isOpenCloseSequence(brackets, c, lastSign, isLastSignOpenBracket, isCurrentSignOpenBracket)
            || isCloseOpenSequence(isLastSignOpenBracket, isCurrentSignOpenBracket)) {
          result.add(c);
        }
      }
    }

    // make String result
    final StringBuilder resultAsString = new StringBuilder();
    for (Character c : result) {
      resultAsString.append(String.valueOf(c));
    }

    return resultAsString.toString();
  }

  private boolean isCloseOpenSequence(boolean isLastSignOpenBracket, boolean isCurrentSignOpenBracket) {
    if (!isLastSignOpenBracket && isCurrentSignOpenBracket) {
      return true;
    }
    return false;
  }

  private boolean isOpenCloseSequence(Map<Character, Character> brackets, char c, Character lastSign,
      boolean isLastSignOpenBracket, boolean isCurrentSignOpenBracket) {
    if (isLastSignOpenBracket && !isCurrentSignOpenBracket) {
      if (isTheSameTypeOfBrackets(brackets, c, lastSign)) {
        return true;
      }
    }
    return false;
  }

  private boolean isTheSameTypeOfBrackets(Map<Character, Character> brackets, char c, Character lastSign) {
    // Input must hold only bracket signs; any other char maps to null and this throws.
    return brackets.get(c).equals(lastSign);
  }
}
