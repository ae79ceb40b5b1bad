package com.ellelia.jtest.instrumentation.data.api;

/**
 * The IClassAttributes interface provides a set of Class structure attributes.
 */
public interface IClassAttributes
{

  /**
   * The access flags is a bitmask for modifiers used with classes and members such as methods and
   * fields.
   * @return it returns the class access flags.
   * @see JVM Specification Java SE 8 Edition, Chapter 4
   */
  public int getAccessFlags();

  /**
   * The class identifier based on class name.
   * @return it return class identifier.
   */
  public int getClassId();

  /**
   * A class name, where packages are separated by a dot (.).
   * @return it returns a class name.
   */
  public String getClassName();

  /**
   * If the class is defined in a local or anonymous class then it returns the enclosing method of
   * the class(class that this class is a local class or which declared the anonymous class).
   * @return it return enclosing metod name, otherwise it returns null.
   */
  public String getEnclosingMethod();

  /**
   * A source file name.
   * @return it returns a source file name.
   */
  public String getSourceFile();

}
