package com.ellelia.jtest.instrumentation.data.api;

import java.util.List;
import java.util.Set;

/**
 * The IClassData interface represents instrumentation data gathered from classes bytecode
 * instrumentation.
 */
public interface IClassData extends ISerializableData
{
  /**
   * Gets byte code attributes.
   * @return BytecodeAttributes set containing bytecode attributes represented by
   * {@link BytecodeAttributes} member.
   */
  public Set<BytecodeAttributes> getBytecodeAttributes();

  /**
   * Returns the class identifier.
   * @return A value which identifies the class.
   */
  public long getClassId();

  /**
   * Returns the fully qualified class name, where packages are separated by dot(.).
   * @return The fully qualified name of the class.
   */
  public String getClassName();

  /**
   * If the class is defined in a local or anonymous class or it is an inner class, then it returns
   * the enclosing method of the class(the next enclosing class).
   * @return If the class is an anonymous or local class then it returns the enclosing method
   * defined in the class, otherwise it returns null.
   */
  public String getEnclosingMethod();

  /**
   * Returns the fully qualified inner class names, where packages are separated by dot(.). Returns
   * a list of immediate inner classes including also inner/nested anonymous classes.
   * @return A list of inner classes. Note, this list contains also anonymous classes.
   */
  public List<String> getInnerClasses();

  /**
   * Returns a List containing IMethodData which represents structured data of class methods.
   * @return A list of {@link IMethodData} objects.
   */
  public List<IMethodData> getMethods();

  /**
   * Returns a source file name for instrumented class.
   * @return A source file name for the instrumented class.
   */
  public String getSourceFileName();

  /**
   * CRC64 is calculated based on file classes compiled source input and bytecode collected during
   * instrumentation. This includes number of lines, lines execution flow, etc. This value changes
   * whenever source code and it's execution flow changes.
   */
  public long getCRC();

}
