package zenvador.com.parasoft.jtest.instrumentation.core.api;

/**
 * Signals that ParasoftImpactedTestSuite and ParasoftImpactedTestSuiteRunner
 * are skipped, as they are ignored by default.
 */
public class ImpactedTestsTransformationException extends InterfaceTransformationException {

    private static final long serialVersionUID = 1L;

    /**
     * Fixed message. As a subclass of InterfaceTransformationException, it is also caught by
     * handlers for that type.
     */
    public ImpactedTestsTransformationException () {
        super("ParasoftImpactedTestSuite and ParasoftImpactedTestSuiteRunner is ignored by default");
    }
}
