/*
 * Result that marks a class as not matched. getInstance creates a new object on each call, so
 * compare results by getResult.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.test.detector;

class Undetected implements IFrameworkDetector.IDetectionResult {

    private Undetected() {
    }

    public static Undetected getInstance() {
        return new Undetected();
    }

    @Override
    public DetectionResult getResult() {
        return DetectionResult.UNDETECTED;
    }
}
