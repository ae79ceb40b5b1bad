package zenvador.com.parasoft.jtest.instrumentation.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides the utility methods for the agent.
 *
 * @see InstrumentationConstants
 *
 */
public class InstrumentationUtil {

    // ----------------------------------------
    // Private members

    private static final Map<String, String> _enumInternalMethods = new HashMap<String, String>() {{put("values","()");put("valueOf","(Ljava/lang/Class;Ljava/lang/String;)");}};

    /**
     * Returns true if the given target name is a constructor.
     *
     * @param sName to check
     * @return True if the early mentioned condition holds
     */
    public static boolean isConstructor(String sName) {
        // Names that Helper reports as empty give false before startsWith runs. Any name beginning
        // with "<init>" counts, not only an exact match.
        return (false == Helper.isEmptyStringTrimmed(sName) && sName.startsWith(InstrumentationConstants.INIT));
    }

    /**
     * Returns true if the given target name is a static initializer.
     *
     * @param sName to check
     * @return True if the early mentioned condition holds
     */
    public static boolean isStaticInitializer(String sName) {
        // A case-sensitive exact match. Null gives false because equals is called on the constant.
        return InstrumentationConstants.CLINIT.equals(sName);
    }

    /**
     * Returns true if the given method name is an internal enum method.
     * @param sMethodName mehod name
     * @param sDescriptor method descriptor
     * @return true if the given method name is an internal enum method.
     */
    public static boolean isEnumInternalMethod(String sMethodName, String sDescriptor) {
        // The descriptor only has to contain the stored parameter list, e.g. "()[LE;" matches "()"
        // for values. A null descriptor throws only for values or valueOf.
        if (_enumInternalMethods.containsKey(sMethodName) && sDescriptor.contains(_enumInternalMethods.get(sMethodName))) {
            return true;
        }
        return false;
    }
}
