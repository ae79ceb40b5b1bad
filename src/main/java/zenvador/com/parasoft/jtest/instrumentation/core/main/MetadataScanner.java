/*
 * Wraps a static data collector created once per scanner, optionally bound to a JaCoCo class dump
 * directory, and forwards each scan of class bytes and id to it.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.main;

import java.io.File;

import zenvador.com.parasoft.jtest.instrumentation.core.api.ICollectedInfo;
import zenvador.com.parasoft.jtest.instrumentation.core.internal.api.ICollector;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.collector.StaticDataScannerFactory;
import zenvador.javax.annotation.Nonnull;

/**
 * Wraps scan functionality
 */
class MetadataScanner {

    private final ICollector _collector;

    public MetadataScanner() {
        // Builds the collector with no dump directory.
        this(null);
    }

    public MetadataScanner(final File jacocoDumpClassesDir) {
        _collector = StaticDataScannerFactory.createStaticDataScanner(jacocoDumpClassesDir);
    }

    /**
     * uniqueId is passed through unchanged, for example the path hash from
     * DataHandler.getFileHashCode.
     */
    ICollectedInfo scan(@Nonnull final byte[] clazz, int uniqueId) {
        return _collector.collectDataFor(clazz, uniqueId);
    }
}
