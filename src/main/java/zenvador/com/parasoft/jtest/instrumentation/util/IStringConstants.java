package zenvador.com.parasoft.jtest.instrumentation.util;

/**
 * General String valued constants.
 */
public interface IStringConstants {

    public static final String EMPTY               = "";
    public static final String SPACE               = " ";
    public static final String COMMA               = ",";
    public static final String COLON               = ":";
    public static final String SEMICOLON           = ";";
    /**
     * Output wraps the "Jtest" tag between this and BRACE_RIGHT, so changing either changes the
     * prefix of every printed line.
     */
    public static final String BRACE_LEFT          = "[";
    public static final String BRACE_RIGHT         = "]";
    public static final String DOT_CLASS           = ".class";
    public static final String CLASS               = "class";
    public static final String JAVA                = "java";
    public static final String JAR                 = "jar";
    public static final String WAR                 = "war";  // JAR and WAR files have the same internal structure
    public static final String UTF_8               = "UTF-8";
    /**
     * JVM internal class names separate packages with this, where source-level names use
     * PACKAGE_SEPARATOR.
     */
    public static final String SLASH               = "/";
    public static final String PACKAGE_SEPARATOR   = ".";

    /**
     * Separates unique name from user given name in different namespaces.
     */
    public static final String UNIQUE_NAMESPACE_SEPARATOR = "%";

    /**
     * This is separator used by JVM.
     */
    public static final String JAVA_INNER_CLASS_SEPARATOR    = "$";
    /**
     * This is separator used by Jtest.
     */
    public static final String JTEST_INNER_CLASS_SEPARATOR = "&";
}
