/*
 * Base for instrumentators that keeps the configuration they were built with and exposes a
 * system-property switch for skipping coverage. BlankInstrumentator is the do-nothing variant,
 * handing every class back unchanged.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.main;

import zenvador.com.parasoft.jtest.instrumentation.core.api.IInstrumentator;
import zenvador.com.parasoft.jtest.instrumentation.core.api.TransformationException;
import zenvador.com.parasoft.jtest.instrumentation.core.internal.api.InstrumentationConfiguration;
import zenvador.javax.annotation.Nonnull;

public abstract class AbstractInstrumentator implements IInstrumentator {
    @Nonnull
    protected final InstrumentationConfiguration _configuration;

    /**
     * Package-private, so new subclasses must be declared in this package.
     */
    AbstractInstrumentator(@Nonnull final InstrumentationConfiguration configuration) {
        _configuration = configuration;
    }

    @Nonnull
    public InstrumentationConfiguration getConfiguration() {
        return _configuration;
    }

    /**
     * @return skipCoverage flag status
     */
    protected static boolean skipCoverage() {
        // true for the value "true" in any letter case. An unset property yields null, which
        // equalsIgnoreCase treats as no match, so coverage runs by default.
        return Boolean.TRUE.toString().equalsIgnoreCase(System.getProperty("RUNTIME.JTEST.COVERAGE.SKIP"));
    }

    public static class BlankInstrumentator extends AbstractInstrumentator {
        BlankInstrumentator(@Nonnull final InstrumentationConfiguration configuration) {
            super(configuration);
        }

        @Override
        public void finish() {
            // Nothing to flush
        }

        @Override
        public boolean init() {
            // Reports false, so this variant never signals a completed setup.
            return false;
        }

        @Override
        public byte[] processClass(byte[] clazz, int classNameHash) throws TransformationException {
            // Hands back the same array it received, untouched.
            return clazz;
        }
    }
}
