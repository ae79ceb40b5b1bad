package zenvador.com.parasoft.jtest.common.basic.constants;

/**
 * Definition of frequently used constants of the type <code>String.</code>
 */

public class IStringConsts {
    
/** Line separator (carriage return). */
    public static final String CARRIAGE_RETURN = "\r";
/** Line separator (new line). */
    public static final String NEW_LINE = "\n";
}
