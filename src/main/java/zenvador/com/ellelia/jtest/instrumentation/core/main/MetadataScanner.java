package zenvador.com.parasoft.jtest.instrumentation.core.main;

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
        this(false);
    }

    public MetadataScanner(final boolean isJacocoEnabled) {
        _collector = StaticDataScannerFactory.createStaticDataScanner(isJacocoEnabled);
    }

    ICollectedInfo scan(@Nonnull final byte[] clazz, int uniqueId) {
        return _collector.collectDataFor(clazz, uniqueId);
    }
}
