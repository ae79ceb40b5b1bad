/*
 * Looks up a setting by name in system properties and environment variables, falling back to a
 * caller-supplied default.
 */
package zenvador.com.parasoft.jtest.common.basic.util;

public class EnvUtil {

  public static String getString(String key, String defaultValue) {
    // A system property wins over the environment variable, which is used only when no property is
    // set; the default is used when neither exists.
    return getSystemProperty( key, getEnv(key, defaultValue) );
  }
 
  public static String getEnv(String key, String defaultValue) {
    if( key == null ) {
      return defaultValue;
    }
    String val = System.getenv(key);
    return val == null ? defaultValue : val;
  }
 
  public static String getSystemProperty(String key, String defaultValue) {
    if( key == null ) {
      return defaultValue;
    }
    String val = System.getProperty(key);
    return val == null ? defaultValue : val;
  }
}
