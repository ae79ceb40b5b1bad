/*
 * Sets a public static field of a named class while that class is first being loaded. A temporary
 * RuntimeHandlerTransformer is registered, the class is loaded with Class.forName so the
 * transformer can instrument it, and the field is set reflectively. The finally block always
 * removes the transformer. The two public entry points differ only in the field descriptor they
 * pass: Object or int.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent;

import java.lang.instrument.Instrumentation;
import java.lang.reflect.Field;

import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

public class RuntimeHandlerCreator {
    public static void createObjectHandler(
            final Instrumentation instrumentation,
            final Object fieldValue,
            final String fieldName,
            final String injectionPoint)
                    throws ClassNotFoundException, NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException {
        createHandlerImpl(
                instrumentation,
                fieldValue,
                fieldName,
                injectionPoint,
                "Ljava/lang/Object;"
        );
    }

    public static void createIntHandler(
            final Instrumentation instrumentation,
            final Object fieldValue,
            final String fieldName,
            final String injectionPoint)
                    throws ClassNotFoundException, NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException {
        createHandlerImpl(
                instrumentation,
                fieldValue,
                fieldName,
                injectionPoint,
                "I"
        );
    }

    protected static void createHandlerImpl(
            final Instrumentation instrumentation,
            final Object fieldValue,
            final String fieldName,
            final String injectionPoint,
            final String fieldDesc)
                    throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        RuntimeLogger.debug("Creating handler for injectionPoint=" + injectionPoint + ", field name=" + fieldName + " field desc=" + fieldDesc);
        RuntimeHandlerTransformer transformer = new RuntimeHandlerTransformer(
                fieldName,
                injectionPoint,
                fieldDesc
        );
        // The transformer must be added before Class.forName, because it only sees classes defined
        // after it is added. If the class was already loaded, it is not transformed here.
        instrumentation.addTransformer(transformer);
        RuntimeLogger.debug("Handler transformer added");
        try {
            RuntimeLogger.debug("Raising class: " + injectionPoint);
            Class<?> clazz = Class.forName(injectionPoint);
            // getField finds only public fields, including inherited ones. set(null, ...) needs a
            // static field. With the "I" descriptor, the value must unbox to an int.
            Field field = clazz.getField(fieldName);
            field.set(null, fieldValue);
            RuntimeLogger.debug("Runtime handler set");
        } finally {
            // Removal in finally keeps the transformer from staying registered when loading or
            // setting the field throws.
            instrumentation.removeTransformer(transformer);
            RuntimeLogger.debug("Handler transformer removed");
        }
    }
}
