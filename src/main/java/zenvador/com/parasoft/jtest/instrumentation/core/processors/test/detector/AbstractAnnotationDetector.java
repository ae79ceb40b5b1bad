/*
 * Decides whether a class uses a test framework by searching it for one of a fixed set of
 * annotation descriptors. Subclasses pass that set and the framework it stands for through the
 * constructor.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.test.detector;

import java.util.Set;

import zenvador.com.parasoft.jtest.instrumentation.core.processors.test.TestFramework;

abstract class AbstractAnnotationDetector implements IFrameworkDetector {

    private final Set<String> _annotations;
    private final TestFramework _testFramework;

    protected AbstractAnnotationDetector(Set<String> annotations, TestFramework testFramework) {
        _annotations = annotations;
        _testFramework = testFramework;
    }

    @Override
    public IDetectionResult detect(byte[] abClazz) {
        // A match on any method or on the class itself counts as detected.
        return (MethodAnnotationDetector.detectAnnotationsInClass(abClazz, _annotations)) ? Detected.getInstance() : Undetected.getInstance();
    }

    @Override
    public TestFramework getFramework() {
        return _testFramework;
    }
}
