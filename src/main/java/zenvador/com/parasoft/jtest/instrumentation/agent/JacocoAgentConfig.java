/*
 * Turns the agent's include and exclude class patterns into JaCoCo option fragments such as
 * "includes=a.*:b.C,". Each list is copied, sorted shortest first and rewritten to dotted form.
 * Wildcard patterns that a broader wildcard added earlier already covers are dropped.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

public class JacocoAgentConfig {

  private final AgentConfig _agentConfig;

  public JacocoAgentConfig(AgentConfig agentConfig) {
    _agentConfig = agentConfig;
  }

  /**
   * An empty list gives an empty string rather than "excludes=,". Otherwise the fragment ends with
   * a comma.
   */
  public String getExcludes() {
    if (_agentConfig.getExcludes().isEmpty()) {
      return "";
    }
    return MessageFormat.format("excludes={0},", prepareList(_agentConfig.getExcludes()));
  }

  public String getIncludes() {
    if (_agentConfig.getIncludes().isEmpty()) {
      return "";
    }
    return MessageFormat.format("includes={0},", prepareList(_agentConfig.getIncludes()));
  }

  private String prepareList(List<String> listOfPatterns) {
    Set<String> alreadyAdded = new HashSet<String>();
    StringBuilder sb = new StringBuilder();
    String separator = "";
    for (String pattern : orderByLength(new ArrayList<String>(listOfPatterns))) {
      String withDotSeparator = pattern.replaceAll("\\.class$", "").replace('/', '.');
      String singleAsterisk = withDotSeparator.replace("**", "*");
      // Only patterns ending in '*' are checked against earlier ones; all other patterns are
      // appended.
      if (pattern.endsWith("*")) {
        String addedSegment = isAnySegmentAlreadyAdded(alreadyAdded, singleAsterisk);
        if (addedSegment != null) {
          RuntimeLogger.debug(MessageFormat.format("skipping pattern {0} because is already added as segment:{1}", pattern,
              addedSegment));
          continue;
        }
      }
      sb.append(separator);
      alreadyAdded.add(singleAsterisk);
      sb.append(singleAsterisk);
      separator = ":";
    }
    return sb.toString();
  }

  private String isAnySegmentAlreadyAdded(Set<String> addedItems, String pattern) {
    if (addedItems.contains(pattern)) {
      return pattern;
    }
    if (pattern.length() <= 2) {
      return null;
    }

    // Cuts the last two characters and the last dotted segment, then retries with the parent
    // wildcard. For example, "a.b.c.*" tries "a.b.*" and then "a.*". The recursion ends with null
    // at a name with no dot or of at most two characters.
    int lastIndex = pattern.substring(0, pattern.length() - 2).lastIndexOf('.');
    if (lastIndex < 0) {
      return null;
    }
    return isAnySegmentAlreadyAdded(addedItems, pattern.substring(0, lastIndex) + ".*");
  }

  private List<String> orderByLength(List<String> items) {
    // Collections.sort is stable, so patterns of equal length keep their input order.
    Collections.sort(items, Comparator.comparingInt(String::length));
    return items;
  }

}
