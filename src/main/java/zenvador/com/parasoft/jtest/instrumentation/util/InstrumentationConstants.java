package zenvador.com.parasoft.jtest.instrumentation.util;

/**
 * Instrumentation related constant values.
 */
// NOTE: internationalization is not used
public final class InstrumentationConstants {

    // Initializer method
    public static final String INIT                 = "<init>";
    /**
     * The JVM's name for a static initializer. isStaticInitializer matches it exactly, while
     * isConstructor only checks for an "<init>" prefix.
     */
    public static final String CLINIT               = "<clinit>";
    public static final String STATIC_INITIALIZER   = "class initialization";

    public static final String EXTRA_DEBUG_DIR_PROPERTY = "_extra_debug_dir_";
    public static final String EXTRA_DEBUG_DIR_NAME = "__debug__";
    public static final String DEFAULT_CHANNEL = "__default__";

    /**
     * Private constructor to prevent from initialization.
     */
    private InstrumentationConstants() {}
}
