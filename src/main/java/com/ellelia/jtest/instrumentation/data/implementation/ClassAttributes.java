/*
 * Holds five class-level values that are fixed at construction: access flags, a numeric class id,
 * the class name, the enclosing method and the source file name. Each getter returns its field
 * unchanged, so an instance never changes after it is built.
 */
package com.ellelia.jtest.instrumentation.data.implementation;

import com.ellelia.jtest.instrumentation.data.api.IClassAttributes;

/**
 * The ClassAttributes is implementation of the {@link IClassAttributes} used to transfer class data
 * across internal components of runtime instrumentation.
 */
public class ClassAttributes implements IClassAttributes
{
  private final int _accessFlags;
  private final int _classId;
  private final String _sEnclosingMethod;
  private final String _sClassName;
  private final String _sSourceFile;

  /**
   * Package-private, so code outside this package gets instances through
   * DataFactory.createAttributes; arguments are stored as given, with no null or range checks.
   */
  ClassAttributes(int accessFlags, int classId, String className, String enclosingMethod,
      String sourceFileName)
  {
    _accessFlags = accessFlags;
    _classId = classId;
    _sClassName = className;
    _sEnclosingMethod = enclosingMethod;
    _sSourceFile = sourceFileName;
  }

  @Override
  public int getAccessFlags()
  {
    return _accessFlags;
  }

  @Override
  public int getClassId()
  {
    return _classId;
  }

  @Override
  public String getClassName()
  {
    return _sClassName;
  }

  @Override
  public String getEnclosingMethod()
  {
    return _sEnclosingMethod;
  }

  @Override
  public String getSourceFile()
  {
    return _sSourceFile;
  }

}
