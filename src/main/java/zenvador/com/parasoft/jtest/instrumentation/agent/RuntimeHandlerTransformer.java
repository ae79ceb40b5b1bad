/*
 * A class file transformer that rewrites only one class, the injection point, using a
 * HandlerInstrumentator built for a given field name and descriptor. The dotted class name is
 * turned into the "a/b/C.class" form that Transformer.pathFromName returns, so the two can be
 * compared directly. Every other class, and any failure, gives null, which tells the JVM to keep
 * the original bytes.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent;

import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;

import zenvador.com.parasoft.jtest.instrumentation.core.internal.api.ClasspathContainer;
import zenvador.com.parasoft.jtest.instrumentation.core.internal.api.InstrumentationConfiguration;
import zenvador.com.parasoft.jtest.instrumentation.core.internal.api.InstrumentationConfigurationBuilder;
import zenvador.com.parasoft.jtest.instrumentation.core.main.HandlerInstrumentator;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

class RuntimeHandlerTransformer implements ClassFileTransformer {

    private final HandlerInstrumentator _handlerInstrumentator;
    private final String               _injectionPoint;

    RuntimeHandlerTransformer(final String fieldName, final String injectionPoint, final String fieldDesc ) {
        // Uses an empty classpath container with instrumentation and metadata both on. Unlike the
        // main Transformer, it sets no runtime data or metadata location.
        final InstrumentationConfiguration configuration = InstrumentationConfigurationBuilder.newBuilder()
            .classpathContainer(ClasspathContainer.newBuilder().build() )
            .doInstrument()
            .doMetadata()
            .build();
        _handlerInstrumentator = HandlerInstrumentator.newInstance(
                                                            configuration,
                                                            fieldName,
                                                            fieldDesc
        );
        // init() runs once, here, before any transform call can reach instrument.
        _handlerInstrumentator.init();
        // For example, "com.x.Hook" becomes "com/x/Hook.class". replaceDots uses a regex, which is
        // why the dot is escaped.
        _injectionPoint = addClass( replaceDots( injectionPoint ));
        RuntimeLogger.debug( "RuntimeHandlerTransformer created for injectionPoint=" + _injectionPoint );
    }

    private static String replaceDots( final String injectionPoint )
    {
        return injectionPoint.replaceAll("\\.", "/");
    }

    private static String addClass( final String injectionPoint )
    {
        return injectionPoint + ".class";
    }

    @Override
    public byte[] transform(
        ClassLoader loader,
        String className,
        Class<?> classBeingRedefined,
        ProtectionDomain protectionDomain,
        byte[] classfileBuffer)
    {
        try {
            String path = Transformer.pathFromName(className);
            RuntimeLogger.debug( "RuntimeHandlerCreator: transform: " + path );
            if (!_injectionPoint.equals( path )) {
                return null;
            }
            RuntimeLogger.debug("RuntimeHandlerCreator: Instrumenting" + path);
            byte[] clazz = _handlerInstrumentator.instrument( classfileBuffer );
            // A null result from instrument is returned as it is, so the class loads
            // untransformed.
            if (null == clazz) {
                RuntimeLogger.debug( "RuntimeHandlerTransformer: Matched but not instrumented: " + className );
            } else {
                RuntimeLogger.debug( "Instrumented " + path );
            }
            return clazz;
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        return null;
    }
}
