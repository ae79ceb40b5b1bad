/*
 * Reports TEST_NG when any method or the class itself has one of the TestNG annotations. It does
 * the same check as the annotation-based detectors, with a fixed set.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.test.detector;

import zenvador.com.parasoft.jtest.instrumentation.core.processors.test.ITestNGConstants;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.test.TestFramework;

class TestNGDetector implements IFrameworkDetector {

    @Override
    public IDetectionResult detect(byte[] abClazz) {
        if (MethodAnnotationDetector.detectAnnotationsInClass(abClazz, ITestNGConstants.TEST_NG_ANNOTATIONS)) {
            return Detected.getInstance();
        }
        return Undetected.getInstance();
    }

    @Override
    public TestFramework getFramework() {
        return TestFramework.TEST_NG;
    }
}
