/*
 * Result that marks a class as matched. getInstance returns a new object on each call, so compare
 * results by getResult, not identity.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.test.detector;

class Detected implements IFrameworkDetector.IDetectionResult {

    private Detected() {
    }

    public static Detected getInstance() {
        return new Detected();
    }

    @Override
    public DetectionResult getResult() {
        return DetectionResult.DETECTED;
    }
}
