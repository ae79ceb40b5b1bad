/*
 * Recognizes a JUnit 3 test class from the superclass recorded in its class file header, without
 * parsing fields or methods.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.test.detector;

import zenvador.com.parasoft.jtest.instrumentation.core.processors.test.TestFramework;
import zenvador.org.objectweb.asm.ClassReader;

class JUnit3Detector implements IFrameworkDetector {

    @Override
    public IDetectionResult detect(byte[] abClazz) {
        final ClassReader cr = new ClassReader(abClazz);
        final String sSuperClassName = cr.getSuperName();
        // Only the direct superclass is compared, in the slash-separated internal form ASM
        // returns, so a class that extends a subclass of TestCase gives UNDETECTED here.
        if ("junit/framework/TestCase".equals(sSuperClassName)) {
            return Detected.getInstance();
        }
        return Undetected.getInstance();
    }

    @Override
    public TestFramework getFramework() {
        return TestFramework.JUNIT3;
    }
}
