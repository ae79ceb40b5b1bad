/*
 * Chooses the collector. A null dump directory gives a plain StaticDataScanner. Otherwise that
 * scanner is wrapped in a JacocoStaticDataScanner, which takes executable lines from JaCoCo.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.collector;

import java.io.File;

import zenvador.com.parasoft.jtest.instrumentation.core.internal.api.ICollector;

public class StaticDataScannerFactory {

    public static ICollector createStaticDataScanner(File jacocoDumpClassesDir) {
        StaticDataScanner staticDataScanner = new StaticDataScanner();
        // Either branch uses one new StaticDataScanner, so no state is shared between collectors
        // made by separate calls.
        return jacocoDumpClassesDir != null ? new JacocoStaticDataScanner(staticDataScanner, jacocoDumpClassesDir) : staticDataScanner;
    }
}
