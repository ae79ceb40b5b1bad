/*
 * Finds the test framework of a compiled class by asking an ordered list of detectors in turn. It
 * returns the framework of the first detector that reports DETECTED, or UNRECOGNIZED if none does.
 * The list is built once, during class initialization, and shared by all calls.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.test.detector;

import java.util.ArrayList;
import java.util.Collection;

import zenvador.com.parasoft.jtest.instrumentation.core.processors.test.IJUnit4Constants;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.test.IJUnit5Constants;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.test.TestFramework;

public class TestFrameworkDetector {


    private static final Collection<IFrameworkDetector> _FRAMEWORKS = initFrameworks();

    public static TestFramework recognizeFramework(byte[] abClazz) {
        // Each detect call parses the bytes again, so a class that matches nothing is parsed once
        // per detector.
        for (IFrameworkDetector detector: getRegisteredFrameworks()) {
            if (IFrameworkDetector.IDetectionResult.DetectionResult.DETECTED.equals(detector.detect(abClazz).getResult())) {
                return detector.getFramework();
            }
        }
        return TestFramework.UNRECOGNIZED;
    }

    /**
     * Returns the shared list itself, so any change a caller makes affects every later
     * recognizeFramework call.
     */
    static Collection<IFrameworkDetector> getRegisteredFrameworks() {
        return _FRAMEWORKS;
    }

    private static Collection<IFrameworkDetector> initFrameworks() {
        Collection<IFrameworkDetector> frameworks = new ArrayList<>();

        // Order sets priority: a class matching both the JUnit 5 and JUnit 4 sets is reported as
        // JUNIT5, and TestNG is tried last.
        frameworks.add(new AbstractAnnotationDetector(IJUnit5Constants.JUNIT5_ANNOTATIONS, TestFramework.JUNIT5) {});
        frameworks.add(new AbstractAnnotationDetector(IJUnit4Constants.JUNIT4_ANNOTATIONS, TestFramework.JUNIT4) {});
        frameworks.add(new JUnit3Detector());
        frameworks.add(new TestNGDetector());

        return frameworks;
    }
}
