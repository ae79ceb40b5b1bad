package zenvador.com.parasoft.jtest.instrumentation.core.api;

import java.io.File;

/**
 * A class processor service. Gets a file and returns a processor object for it.
 */
public interface IClassProcessorService {
    /**
     * Two factories keyed by the input file, one for ordinary classes and one for test classes.
     */
    public IInstrumentator makeClassProcessor(File inputFile);

    public IInstrumentator makeTestClassProcessor(File inputFile);
}
