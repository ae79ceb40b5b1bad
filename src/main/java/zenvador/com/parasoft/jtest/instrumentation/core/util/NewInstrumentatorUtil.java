/*
 * Reports whether unit-runner instrumentation is on. When the system property is set, it decides:
 * any value other than false, in any letter case, enables it. Otherwise a settable static default
 * applies, which starts as true.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.util;

public class NewInstrumentatorUtil {

    private static boolean _bDefault = true;

    public static void setDefault(boolean bDefault) {
        _bDefault = bDefault;
    }

    public static final boolean isInstrumentUnitRunnerEnabled() {
        String sInstrumentUnitRunnerEnabled = System.getProperty("jtest.agent.instrument.unit.runner");
        if (sInstrumentUnitRunnerEnabled == null) {
            return _bDefault;
        }
        // Values such as FALSE turn it off, and values such as no or an empty string turn it on.
        if (sInstrumentUnitRunnerEnabled.equalsIgnoreCase("false")) {
            return false;
        }
        return true;
    }
}
