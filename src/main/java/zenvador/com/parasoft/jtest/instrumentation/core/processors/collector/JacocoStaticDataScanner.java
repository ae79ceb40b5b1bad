/*
 * Collects static class data in two passes. The plain scanner runs first, with its own line
 * collection switched off. JaCoCo's Analyzer then reads the class bytes and adds each method's
 * executable lines to the ClassData, and also sets the class id. The bytes analyzed are the newest
 * matching class dump from the JaCoCo dump directory, or the bytes passed in when no dump exists.
 * An IOException while reading or analyzing is logged, and the partly filled info is still
 * returned.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.collector;

import com.ellelia.jtest.instrumentation.data.api.IMethodData;
import com.ellelia.jtest.instrumentation.data.implementation.ClassData;
import com.ellelia.jtest.instrumentation.data.implementation.MethodData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import zenvador.com.parasoft.jtest.instrumentation.core.api.ICollectedInfo;
import zenvador.com.parasoft.jtest.instrumentation.core.internal.api.ICollector;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.javax.annotation.Nonnull;
import zenvador.org.jacoco.core.analysis.Analyzer;
import zenvador.org.jacoco.core.analysis.ICounter;
import zenvador.org.jacoco.core.analysis.ILine;
import zenvador.org.jacoco.core.analysis.IMethodCoverage;
import zenvador.org.jacoco.core.data.ExecutionDataStore;

public class JacocoStaticDataScanner implements ICollector {
    private final StaticDataScanner _staticDataScanner;
    private final File _jacocoDumpClassesDir;

    JacocoStaticDataScanner(final StaticDataScanner staticDataScanner, final File jacocoDumpClassesDir) {
        // This switches the shared scanner into skip mode, so its methods carry no lines and
        // JaCoCo is the only source of lines.
        _staticDataScanner = staticDataScanner.skipLinesCollecting();
        _jacocoDumpClassesDir = jacocoDumpClassesDir;
    }

    /**
     * JaCoCo's transformer runs before the agent's, so the class is already instrumented and JaCoCo's analyzer refuses it:
     * the analyzer gets the original that JaCoCo dumped as &lt;dump dir&gt;/&lt;class name&gt;.&lt;16 hex digits id&gt;.class, the newest.
     */
    private byte[] getOriginalClass(byte[] clazz, String sClassName) throws IOException {
        // Example: "com/foo/Bar" gives the prefix "Bar.".
        final String sPrefix = sClassName.substring(sClassName.lastIndexOf('/') + 1) + '.';
        // The dump lives under the same relative package path. Length prefix + 22 is 16 id
        // characters plus ".class", so "Bar.0123456789abcdef.class" matches and "Bar.class" does
        // not.
        final File[] files = new File(_jacocoDumpClassesDir, sClassName).getParentFile().listFiles(
                (dir, sName) -> sName.startsWith(sPrefix) && sName.length() == sPrefix.length() + 22);
        File original = null;
        // Keeps the file with the greatest lastModified. listFiles returns null if the directory
        // is missing, and then the loop does nothing.
        for (int i = 0; files != null && i < files.length; i++) {
            if (original == null || files[i].lastModified() > original.lastModified()) {
                original = files[i];
            }
        }
        return original == null ? clazz : Files.readAllBytes(original.toPath());
    }

    private void analyzeClass(byte[] data, String location, ClassData classData) throws IOException {
        // Methods are keyed by name + descriptor, for example "run()V", the same key that is built
        // from JaCoCo's method coverage below.
        Map<String, IMethodData> methods = new HashMap<>();
        for (IMethodData method : classData.getMethods()) {
            methods.put(method.getName() + method.getDescriptor(), method);
        }
        // The ExecutionDataStore is empty, so the analysis gives structure only (which lines hold
        // code), not execution counts.
        final Analyzer analyzer = new Analyzer(new ExecutionDataStore(), coverage -> {
            // The static scanner's class id is replaced by the id JaCoCo computes from the
            // analyzed bytes.
            classData.setClassId(coverage.getId());
            Collection<IMethodCoverage> methodsCoverage = coverage.getMethods();
            for (IMethodCoverage methodCoverage : methodsCoverage) {
                MethodData methodData = (MethodData) methods.get(methodCoverage.getName() + methodCoverage.getDesc());
                // A method JaCoCo reports that the ASM pass did not record is logged and skipped,
                // not added.
                if (methodData == null) {
                    RuntimeLogger.error("Method was not found for descriptor:" + methodCoverage.getName() + " " + methodCoverage.getDesc());
                    RuntimeLogger.error("Available methods:" + methods.keySet());
                    continue;
                }
                int firstLine = methodCoverage.getFirstLine();
                int lastLine = methodCoverage.getLastLine();
                for (int i = firstLine; i <= lastLine; i++) {
                    ILine line = methodCoverage.getLine(i);
                    // Lines with status EMPTY hold no bytecode for this method, so only lines with
                    // code become executable lines.
                    if (line.getStatus() != ICounter.EMPTY) {
                        methodData.addExecutableLine(i);
                    }
                }
            }
        });
        analyzer.analyzeClass(data, location);
    }

    @Nonnull
    @Override
    public ICollectedInfo collectDataFor(@Nonnull final byte[] clazz, final int uniqueId) {
        final ICollectedInfo collectedInfo = _staticDataScanner.collectDataFor(clazz, uniqueId);
        ClassData data = (ClassData)collectedInfo.getData();
        try {
            // The class name from the first pass drives both the dump lookup and the location
            // given to the analyzer.
            analyzeClass(getOriginalClass(clazz, data.getClassName()), data.getClassName(), data);
        }
        catch (IOException e) {
            RuntimeLogger.error(e);
        }
        return collectedInfo;
    }
}
