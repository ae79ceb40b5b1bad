/*
 * Builds the instrumentation data objects through static methods and returns them only as api
 * interface types, so callers never name ClassAttributes, ClassData or MethodData. The class-level
 * createDataFor takes an IClassAttributes, such as one from createAttributes, along with a list of
 * IMethodData, such as those from the method-level overload.
 */
package com.ellelia.jtest.instrumentation.data.implementation;

import com.ellelia.jtest.instrumentation.data.api.BytecodeAttributes;
import com.ellelia.jtest.instrumentation.data.api.IClassAttributes;
import com.ellelia.jtest.instrumentation.data.api.IClassData;
import com.ellelia.jtest.instrumentation.data.api.IMethodData;

import java.util.List;
import java.util.Set;

/**
 * The DataFactory represents a method for instantiating instrumentation data objects as
 * implementation abstraction for instrumentation data models used in this component.
 */
public class DataFactory
{

  public static IClassAttributes createAttributes(int accessFlags, int classId, String className,
      String enclosingMethod, String sourceFileName)
  {
    return new ClassAttributes(accessFlags, classId, className, enclosingMethod, sourceFileName);
  }

  public static IClassData createDataFor(IClassAttributes cd, List<IMethodData> methods,
      List<String> vInnerClasses)
  {
    return new ClassData(cd, methods, vInnerClasses);
  }

  /**
   * The overload is chosen by parameter list: this one builds per-method data, and the one above
   * builds class data from it.
   */
  public static IMethodData createDataFor(String methodName, String methodDesc,
      List<Integer> executableLines, Set<BytecodeAttributes> attributes, int constructorLine)
  {
    return new MethodData(methodName, methodDesc, executableLines, attributes, constructorLine);
  }

}
