/*
 * Parses a source map text to find the smallest output line that maps to generated code rather
 * than to the class's own source. Parsing consumes a list of lines in order: it checks the SMAP
 * header, skips to the KotlinDebug stratum, reads its first file entry, skips to the line section,
 * then scans line entries until *E. Any format problem throws inside the private parser, and the
 * package-level entry point turns it into a warning and Integer.MAX_VALUE.
 */
package zenvador.com.parasoft.jtest.instrumentation.data.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

/**
 * SMAP工具。<br>
 * 探测SMAP中生成代码所在的行号。<br>一般来说，kotlin生成的代码都存在SMAP(source-map)，对于非原始kt代码，我们忽略其覆盖率信息。
 *
 * 用于{@link KotlinUtil#filterOutGeneratedLines(List, List, String)}
 */
public class SMAPUtil {
  /**
   * 探测smap中非原始代码部分的最小行号<br>
   * 以下几种情况返回{@link Integer#MAX_VALUE}：
   * <ul>
   * <li>非合法SMAP</li>
   * <li>SMAP格式不符合当前实现</li>
   * <li>没有生成代码行</li>
   * </ul>
   * @param SMAP smap代码
   * @return 生成代码的最小行号
   */
  int findMinGeneratedLined(String SMAP) {
    try {
      return doFindMin(SMAP);
    }
    catch (Throwable e) {
      //不要打断程序运行流
      RuntimeLogger.warn(e);
    }
    return Integer.MAX_VALUE;
  }

  /**
   * Matches one line entry such as 12#2,3:40,1. Group 1 holds the input start line, group 4 the
   * output start line, and group 2 the optional file id with its leading #.
   */
  private static final Pattern LINE_INFO_PATTERN = Pattern.compile(
      "([0-9]++)" //startLineNumberInputOfFile
          + "(#[0-9]++)?+" //lineFileIDInput
          + "(,[0-9]++)?+" //repeatCount
          + ":([0-9]++)" //startLineNumberOutputOfFile
          + "(,[0-9]++)?+" //outputLineIncrement
  );
  /**
   * Matches a file entry of the form "+ id name": "+ 1 Foo.kt" gives id 1 and name Foo.kt. An
   * entry without the leading plus is rejected.
   */
  private static final Pattern FILE_INFO_PATTERN = Pattern.compile(
      "\\+ ([0-9]++) (.++)"
  );

  /**
   * 解析 KotlinDebug 层的行信息，部分格式如下<br>
   * <pre>
   * file_section ::= [ input_line_info ]+
   * input_line_info ::= start_line_number
   *                     [ "#" line_file_id ]
   *                     [ "," repeat_count ]
   *                     ":" output_start_line_number
   *                     [ "," output_line_increment ]
   * </pre>
   * 不属于第一个文件、或输入行号与输出行号不同的行，视为生成代码。
   *
   * @param SMAP smap代码
   * @return 生成代码的最小输出行号
   */
  private static int doFindMin(String SMAP) {
    //parse SMAP into lines for easy parsing
    List<String> list = new ArrayList<>(Arrays.asList(SMAP.split("\n")));
    //check the header
    String header = list.remove(0);
    if (!"SMAP".equals(header)) {
      throw new IllegalArgumentException("Invalid SMAP format: SMAP header not found: " + SMAP);
    }
    skipUntil(list, "*S KotlinDebug");
    skipUntil(list, "*F");
    // Only the first entry after *F is read and taken as the original source; any other file lines
    // before *L are skipped.
    FileSection fileSection = parseFileSection(list);
    skipUntil(list, "*L");
    int minGeneratedLine = Integer.MAX_VALUE;
    int lineFileID = 0;
    while (!list.isEmpty()) {
      String line = list.remove(0);
      if ("*E".equals(line)) {
        break;
      }
      Matcher m = LINE_INFO_PATTERN.matcher(line);
      if (m.matches()) {
        int inputStartLine = Integer.parseInt(m.group(1));
        if (m.group(2) != null) { // without "#id" the previous line info's file id holds
          lineFileID = Integer.parseInt(m.group(2).substring(1));
        }
        int outputStartLine = Integer.parseInt(m.group(4));
        // With file id 1, the entry 5#1:5 counts as original. 20#2:30 switches to id 2 and records
        // 30. A following 7:8 keeps id 2, so 8 becomes the minimum.
        if (fileSection.id != lineFileID || inputStartLine != outputStartLine) {
          minGeneratedLine = Math.min(outputStartLine, minGeneratedLine);
        }
      }
      else {
        throw new IllegalArgumentException("Invalid SMAP format: expected line info! but got instead:\"" + line + "\"");
      }
    }
    return minGeneratedLine;
  }

  private static FileSection parseFileSection(List<String> lines) {
    String line = lines.remove(0);
    Matcher m = FILE_INFO_PATTERN.matcher(line);
    if (m.matches()) {
      String fileName = m.group(2);
      int id = Integer.parseInt(m.group(1));
      return new FileSection(fileName, id);
    }
    else {
      throw new IllegalArgumentException("Invalid SMAP format: expected file info! but got instead:\"" + line + "\"");
    }
  }

  static class FileSection {
    final String fileName;
    final int id;


    FileSection(String fileNameParam, int idParam) {
      this.fileName = fileNameParam;
      this.id = idParam;
    }
  }

  static void skipUntil(List<String> lines, String condition) {
    String line;
    do {
      if (lines.isEmpty()) {
        // Running out of lines means the marker is absent; when the marker is found, it is
        // consumed along with everything before it.
        throw new IllegalArgumentException("Invalid SMAP format: " + condition + " not found in SMAP:" + lines);
      }
      line = lines.remove(0);
    } while (!line.equals(condition));
  }
}
