package zenvador.com.parasoft.jtest.instrumentation.core.api;

/**
 * Instrumentator which instruments only one class
 */
public interface IOneClassInstrumentator extends IInstrumentator {
    /**
     * The JVM internal, slash-separated name of the single class handled.
     */
    public String getClassInternalName();
}
