/*
 * Contract for one framework check: detect inspects raw class bytes, and getFramework names the
 * framework that a DETECTED result stands for.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.test.detector;

import zenvador.com.parasoft.jtest.instrumentation.core.processors.test.TestFramework;

public interface IFrameworkDetector {

    IDetectionResult detect(byte[] abClazz);

    TestFramework getFramework();

    interface IDetectionResult {
        DetectionResult getResult();

        enum DetectionResult {
            DETECTED,
            UNDETECTED
        }
    }
}
