package com.ellelia.jtest.instrumentation.data.api;

/**
 * The MethodNamingUtil represents an utility class to encode/decode method signatures based on
 * their name and description information.
 */
public class MethodNamingUtil
{

  public static final String METHOD_SEPARATOR = "#";

  /**
   * Encodes the method cannonical name with the method descriptor.
   * @param sMethodName A method cannonical name.
   * @param sDescriptor A method descriptor/signature.
   * @return An input method cannonical name with the method descriptor appended.
   */
  public static String encode(String sMethodName, String sDescriptor)
  {
    return new StringBuilder(String.valueOf(sMethodName)).append(METHOD_SEPARATOR).append(sDescriptor).toString();
  }

  /**
   * Returns the method cannonical name from an encoded name. Otherwise method argument is returned.
   * @param sEncodedName An encoded method name.
   * @return A method cannonical name or source string if no separator has been found.
   */
  public static String getName(String sEncodedName)
  {
    int separatorPosition = sEncodedName.indexOf(METHOD_SEPARATOR);
    if (separatorPosition < 0)
      return sEncodedName;
    return sEncodedName.substring(0, separatorPosition);

  }

  /**
   * Gets the method descriptor from the given encoded method signature.
   * @param sEncodedName An encoded method name.
   * @return A method descriptor if the separator of cannonical method name and descriptor has been
   * found or the encoded source string if not.
   */
  public static String getDescriptor(String sEncodedName)
  {
    int separatorPosition = sEncodedName.indexOf(METHOD_SEPARATOR);
    if (separatorPosition < 0)
      return sEncodedName;
    return sEncodedName.substring(separatorPosition + 1, sEncodedName.length());
  }

}
