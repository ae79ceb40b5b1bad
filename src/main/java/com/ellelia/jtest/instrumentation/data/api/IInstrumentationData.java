package com.ellelia.jtest.instrumentation.data.api;

/**
 * The IInstrumentationData interface represents a data associated with the class
 * instrumentation(static instrumentation and source code markings).
 */
public interface IInstrumentationData extends ISerializableData
{
  public static final short VERSION = 1;

  /**
   * Returns the class id.
   * @return A class id.
   */
  public long getClassId();

  /**
   * Returns a fully qualified name.
   * @return A fully qualified name.
   */
  public String getFullyQualifiedName();

  /**
   * Returns a CRC64 object based on the all lines marked as instrumented. The value should change
   * whenever instrumentation changes e.g. number of lines changes or the line of the instrumented
   * method call.
   * @return A CRC64 hash value object.
   */
  public long getCRC();

  /**
   * Returns a string containing a list of comma separated ranges of numbers representing the lines
   * of source code instrumentation.
   * @return String containing a list of comma separated ranges of numbers.
   */
  public String getLines();
}
