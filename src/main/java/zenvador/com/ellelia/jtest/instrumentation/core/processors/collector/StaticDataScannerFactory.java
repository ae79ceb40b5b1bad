package zenvador.com.parasoft.jtest.instrumentation.core.processors.collector;

import zenvador.com.parasoft.jtest.instrumentation.core.internal.api.ICollector;

public class StaticDataScannerFactory {

    public static ICollector createStaticDataScanner(boolean useJacoco) {
        StaticDataScanner staticDataScanner = new StaticDataScanner();
        return useJacoco ? new JacocoStaticDataScanner(staticDataScanner) : staticDataScanner;
    }
}
