package zenvador.com.parasoft.jtest.instrumentation.util;

import java.io.PrintStream;

/**
 * Prints Jtest messages to the standard output.
 *
 */
// NOTE: internationalization is not used
public class Output {

    private static final String _JTEST             = "Jtest";
    private static final String _SPACE             = " ";
    /**
     * Captured once at class initialization, so later System.setOut calls do not redirect this
     * output.
     */
    private static final PrintStream _OUT          = System.out;

    /**
     * Prints header-message pair and newline character.
     *
     * @param sHeader
     * @param sMessage
     */
    public static void message(String sHeader, String sMessage) {
        // Header "Info" with message "done" prints "[Jtest] Info : done". A null header or message
        // is printed as the text "null".
        Output.print(
            new StringBuilder()
                .append(Output.decorate(_JTEST))
                .append(_SPACE)
                .append(sHeader)
                .append(" : ")
                .append(sMessage)
                .toString());
    }

    /**
     * Prints the given message and newline character.
     *
     * @param sMessage
     */
    public static void message(String sMessage) {
        // The same "[Jtest]" prefix, without a header or " : " separator.
        Output.print(new StringBuilder().append(Output.decorate(_JTEST)).append(_SPACE).append(sMessage).toString());
    }

    /**
     * Decorates the given message with square brackets.
     *
     * @param sMessage
     * @return the given message beetwen square brackets
     */
    private static String decorate(String sMessage) {
        return
            new StringBuilder()
                .append(IStringConstants.BRACE_LEFT)
                .append(sMessage)
                .append(IStringConstants.BRACE_RIGHT)
                .toString();
    }

    /**
     * Prints the given message to the standard output.
     *
     * @param sMessage
     */
    private static void print(String sMessage) {
        _OUT.println(sMessage);
    }
}
