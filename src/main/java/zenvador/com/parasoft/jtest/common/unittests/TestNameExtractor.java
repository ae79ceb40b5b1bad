/*
 * Reduces a test name reported by a test runner to a bare method name, and classifies a test as
 * parameterized or common. extractMethodName passes the name through two extractors in order. The
 * first cuts the name at its earliest '{', '[' or '('. The second runs only when the name starts
 * with a bracket, and takes the name from trailing parentheses. Once a step marks its result as
 * extracted, later steps return it unchanged.
 */
package zenvador.com.parasoft.jtest.common.unittests;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenvador.com.parasoft.jtest.common.api.IMethodChecker;
import zenvador.com.parasoft.jtest.common.basic.function.Function;
import zenvador.com.parasoft.jtest.controller.api.analyzers.IIDCreatorService;

public class TestNameExtractor {
    private static class ExtractorForCommonFormat implements Function<String, MethodNameExtractor> {
        @Override
        public MethodNameExtractor apply(String sMethodName) {
            // A null name is marked as extracted, so the second extractor is skipped and null is
            // returned.
            if (sMethodName == null) {
                return new MethodNameExtractor(null, true);
            }
            final List<String> openBrackets = Arrays.asList("{", "[", "(");

            // Starts at Integer.MAX_VALUE so that brackets that are absent (indexOf gives -1)
            // never lower the minimum.
            int lastIndex = Integer.MAX_VALUE;
            for (String sOpenBracket : openBrackets) {
                final int index = sMethodName.indexOf(sOpenBracket);

                lastIndex = index == -1 ? lastIndex : Math.min(lastIndex, index);
            }

            // With no bracket, lastIndex is clamped to the length, so the whole trimmed name is
            // kept; e.g. "testFoo[0]" finds '[' at 7 and yields "testFoo".
            lastIndex = Math.min(lastIndex, sMethodName.length());
            // A leading bracket leaves nothing to cut, so the result is returned unextracted for
            // the JUnitParams pattern to try.
            if (lastIndex == 0) {//first character of a method name is one of the open brackets
                return new MethodNameExtractor(sMethodName.trim(), false);
            }

            return new MethodNameExtractor(sMethodName.substring(0, lastIndex).trim(), true);
        }
    }

    private static class ExtractorForJUnitParams_1_0_4_Format implements Function<String, MethodNameExtractor> {
        @Override
        public MethodNameExtractor apply(String sMethodName) {
            if (sMethodName == null) {
                return new MethodNameExtractor(null, true);
            }

            // Group 1 is the word inside the final parentheses; e.g. "[2] 1, 2 (testSum)" yields
            // "testSum".
            Pattern testNamePattern = Pattern.compile("\\[\\d+\\] .* \\((\\w+)\\)");
            Matcher testNameMatcher = testNamePattern.matcher(sMethodName);

            if (!testNameMatcher.matches()) {
                // When the pattern does not match, the input is returned unchanged and
                // extractMethodName passes it back as is.
                return new MethodNameExtractor(sMethodName, false);
            }

            return new MethodNameExtractor(testNameMatcher.group(1), true);
        }
    }

    private static class MethodNameExtractor {
        private final String sMethodName;
        private final boolean hasBeenExtracted;

        private MethodNameExtractor(String sMethodName, boolean hasBeenExtracted) {
            this.sMethodName = sMethodName;
            this.hasBeenExtracted = hasBeenExtracted;
        }

        private MethodNameExtractor(String sMethodName) {
            this.sMethodName = sMethodName;
            hasBeenExtracted = false;
        }

        /**
         * Returns this without calling the function once an earlier step has extracted a name.
         */
        private MethodNameExtractor tryToExtract(Function<String, MethodNameExtractor> extractFunction) {
            if (hasBeenExtracted) {
                return this;
            }

            return extractFunction.apply(sMethodName);
        }

        private String get() {
            return sMethodName;
        }
    }

    public IIDCreatorService.TestType extractMethodNameForParameterizedTest(
            IMethodChecker methodChecker,
            String className,
            String testName,
            Function<ETestType, String[]> methodPostfixesProvider) {
        ETestType testMethodType = TestMethodClassifier.getTestMethodType(testName, className, methodChecker, methodPostfixesProvider);
        String sExtractedMethodName = testName;
        IIDCreatorService.ETestType testType;
        // Only parameterized tests have their name stripped; common tests keep testName unchanged.
        if (testMethodType.isParametrizedTest()) {
            testType = IIDCreatorService.ETestType.PARAMETERIZED;
            sExtractedMethodName = extractMethodName(testName);
        } else {
            testType = IIDCreatorService.ETestType.COMMON;
        }
        return new IIDCreatorService.TestType(testType, sExtractedMethodName);
    }

    public static String extractMethodName(final String sMethodName) {
        MethodNameExtractor methodNameExtractor = new MethodNameExtractor(sMethodName)
                .tryToExtract(new ExtractorForCommonFormat())
                .tryToExtract(new ExtractorForJUnitParams_1_0_4_Format());

        return methodNameExtractor.get();
    }
}
