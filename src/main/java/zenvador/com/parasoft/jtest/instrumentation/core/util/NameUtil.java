package zenvador.com.parasoft.jtest.instrumentation.core.util;

import zenvador.com.parasoft.jtest.instrumentation.util.Helper;

public class NameUtil {

    /**
     * Checks whether class under consideration is an inner class
     * 
     * @param sClassName
     *            - class name to test
     * @return true if is an inner class
     */
    public static boolean isInnerClass(String sClassName) {
        // Empty or blank names give false; otherwise any '$' anywhere in the name counts as an
        // inner class.
        if (Helper.isEmptyStringTrimmed(sClassName)) {
            return false;
        }
        return sClassName.lastIndexOf("$") > -1;
    }
}
