/*
 * Converts an enum constant's name string into an external name.
 */
package zenvador.com.fasterxml.jackson.databind;

public interface EnumNamingStrategy {
  String convertEnumToExternalName(String enumName);
}
