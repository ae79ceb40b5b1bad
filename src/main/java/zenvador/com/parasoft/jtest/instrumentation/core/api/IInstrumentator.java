package zenvador.com.parasoft.jtest.instrumentation.core.api;

/**
 * Class processor interface; transforms bytecode.
 */
public interface IInstrumentator {
    public boolean init();

    /**
     * Transform processing
     */
    public byte[] processClass(byte[] bin, int version) throws TransformationException;

    public void finish();
}
