package zenvador.com.parasoft.jtest.common.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Utilities for property files.
 */
public class PropertiesUtil {

  /**
   * Prevents instantiation of this class.
   */
  private PropertiesUtil() {
  }

  /**
   * Null or non-numeric input gives the default. There is no trimming, so " 5" also gives the
   * default.
   */
  public static int parseInt(String sValue, int defaultValue) {
    if (sValue == null) {
      return defaultValue;
    }
    try {
      return Integer.parseInt(sValue);
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /**
   * Adds the given values to the property with the given key. The values are
   * separated by a comma and they are previously trimmed.
   * @param dest the properties in which will be added the new values
   * @param property The key property
   * @param values The values to be added
   */
  public static void addListProperty(Properties dest, String property, List<String> values) {
    addListProperty(dest, property, values, false);
  }

  /**
   * Adds the given values to the property with the given key. The values are
   * separated by a comma and they are previously trimmed.
   * @param dest the properties in which will be added the new values
   * @param property The key property
   * @param values The values to be added
   * @param override if true the old value of property is replaced, otherwise, the new values
   * are added to old values
   */
  public static void addListProperty(Properties dest, String property, List<String> values, boolean override ) {
    // Without a usable target or key this does nothing.
    if (property == null || property.length() == 0 || dest == null) {
      return;
    }

    // With nothing to add, override clears the property; otherwise the property is left unchanged.
    if (values == null || values.isEmpty()) {
      if (override) {
        dest.remove(property);
      }
      return;
    }

    Iterator<String> valuesIter = values.iterator();
    StringBuilder propertyBuilder;
    // Appends to the existing value instead of replacing it.
    if (!override && dest.containsKey(property)) {
      propertyBuilder = new StringBuilder(dest.getProperty(property));
    } else {
      propertyBuilder = new StringBuilder();
    }
    while (valuesIter.hasNext()) {
      String value = valuesIter.next();
      if (value == null) {
        continue;
      }
      value = value.trim();
      if ("".equals(value)) { //$NON-NLS-1$
        continue;
      }
      // A comma goes only between entries, so an empty start gets no leading comma. Example:
      // existing "a" with [" b ", "", null, "c"] gives "a,b,c".
      if (propertyBuilder.length() > 0) {
        propertyBuilder.append(","); //$NON-NLS-1$
      }
      propertyBuilder.append(value);
    }

    // Set even when every value was skipped, to "" when overriding or when the key was absent.
    dest.setProperty(property, propertyBuilder.toString());
  }

  /**
   * Gets the value of the given property and returns a list of values split by comma and
   * previously trimmed.
   * @param src The properties in which the property can be found
   * @param property the searched property
   * @return List of values. Values with not value is discarded. The empty list is returned
   * if no values could be found. The order of elements are preserved in List.
   *
   * @see #parseListProperty(String)
   */
    public static List<String> getListProperty(Properties src, String property) {
      // src must not be null; a missing property gives an empty list.
      String valuesString = src.getProperty(property);
      return parseListProperty(valuesString);
    }

    /**
     * Parses the given string value and returns a list of all values split by comma and previously trimmed.
     * The values are previously trimmed.
     * @param propertyValue string in which the values will be searched
     * @return List of values. Values with not value is discarded. The empty list is returned
     * if no values could be found. The order of elements are preserved in List.
     */
    public static List<String> parseListProperty(String propertyValue) {
        List<String> values = new ArrayList<String>();

        if (propertyValue == null) {
            return new ArrayList<String>(0);
        }
        // Values containing commas cannot survive a round trip. Example: " a, ,b" gives [a, b].
        String[] aValues = propertyValue.split(","); // NO I18N
        for (String value : aValues) {
            if (null != value) {
                value = value.trim();
                if (!"".equals(value)) { // NOI18N
                    values.add(value);
                }
            }
        }
        return values;
    }

    public static Boolean getBooleanProperty(Properties src, String property) {
         String valueString = src.getProperty(property);
         // A missing or unrecognized value gives false, never null.
         return Boolean.parseBoolean(valueString);
    }
}
