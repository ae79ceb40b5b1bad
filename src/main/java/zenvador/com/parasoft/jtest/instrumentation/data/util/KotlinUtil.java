/*
 * Drops compiler-generated lines from method coverage data when a class carries the Kotlin
 * metadata annotation, using the smallest generated line found in its source map.
 */
package zenvador.com.parasoft.jtest.instrumentation.data.util;

import com.ellelia.jtest.instrumentation.data.api.IAnnotation;
import com.ellelia.jtest.instrumentation.data.api.IMethodData;

import java.util.List;

public class KotlinUtil {

  public static void filterOutGeneratedLines(List<IAnnotation> annotations,
      List<IMethodData> methods, String debugInformation) {

    filterOutGeneratedLines(annotations, methods, debugInformation, new SMAPUtil());
  }

  public static void filterOutGeneratedLines(List<IAnnotation> annotations,
      List<IMethodData> methods, String debugInformation, SMAPUtil smapUtil) {

    if (isKotlinClass(annotations)) {
      int minGeneratedLine = smapUtil.findMinGeneratedLined(debugInformation);

      // Removes in place every executable line at or above that minimum. When no generated line is
      // found, the minimum is Integer.MAX_VALUE and nothing is removed.
      methods.forEach(method ->
          method.getExecutableLines().removeIf(line -> line >= minGeneratedLine)
      );
    }
  }

  public static boolean isKotlinClass(List<IAnnotation> annotations) {
    // A null annotation list counts as not Kotlin.
    if (annotations != null && annotations.stream().anyMatch(annotation -> "Lkotlin/Metadata;".equals(annotation.getDescription()))) {
      return true;
    } else {
      return false;
    }
  }
}
