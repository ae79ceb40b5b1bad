package com.ellelia.jtest.instrumentation.data.implementation;

import com.ellelia.jtest.instrumentation.data.api.BytecodeAttributes;
import com.ellelia.jtest.instrumentation.data.api.IClassAttributes;
import com.ellelia.jtest.instrumentation.data.api.IClassData;
import com.ellelia.jtest.instrumentation.data.api.IMethodData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import zenvador.com.fasterxml.jackson.annotation.JsonIgnore;
import zenvador.com.fasterxml.jackson.annotation.JsonProperty;
import zenvador.com.fasterxml.jackson.annotation.JsonPropertyOrder;
import zenvador.com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import zenvador.com.parasoft.jtest.instrumentation.data.util.FlagsUtil;
import zenvador.com.parasoft.jtest.instrumentation.util.Helper;

/**
 * The ClassData represents synonymous with java class definition. As for now, it includes minimal
 * subset of the class description.
 * @see {@link com.ellelia.jtest.instrumentation.data.api.IClassData} for more
 * info.
 */
@JsonPropertyOrder(
{ "id", "name", "src", "crc", "encMet", "inClass", "attr", "methods" })
public class ClassData implements IClassData, Serializable
{
  private List<IMethodData> _methods = null;
  private Set<BytecodeAttributes> _bytecodeAttributes = null;
  private List<String> _innerClasses = null;
  private String _sClassName = null;
  private long _classId = -1;
  private long _crc = -1;
  private String _sEnclosingMethod = null;
  private String _sSourceFile = null;
  private static final long serialVersionUID = 1L;

  /**
   * ClassData and it's fields members' default constructor used during deserialization.
   */
  public ClassData()
  {
    super();
  }

  /**
   * @param ca use {@link IClassAttributes} instance to enhance new class information. This
   * parameter cannot be null
   * @param methods a list of methods associated with a given class. This parameter cannot be null
   * .
   * @param vInnerClasses a list containing names of inner classes. It may be empty
   * @throws NullPointerException if ca or methods is null
   */
  ClassData(IClassAttributes ca, List<IMethodData> methods, List<String> vInnerClasses)
  {
    _methods = methods;
    _innerClasses = vInnerClasses;
    _bytecodeAttributes = FlagsUtil.getAttributes(ca.getAccessFlags());
    _classId = rehashClassId(ca.getClassId(), findMaxLine(methods));
    _sClassName = ca.getClassName();
    _sEnclosingMethod = ca.getEnclosingMethod();
    _sSourceFile = ca.getSourceFile();
  }
  
  /**
   * Combines the class identifier with the maximal line number into a new identifier.
   * @param nodeClassId a class identifier.
   * @param nodeMaxLine a line number from source code identifying the end of the most inner code.
   * @return A hash value uniquely identifying this object.
   */
  public static int rehashClassId(int nodeClassId, int nodeMaxLine)
  {
    return 1487228149 * nodeClassId + nodeMaxLine;
  }

  /**
   * An enhanced instrumented line number for internal purposes. This value is not available in raw
   * method attributes.
   */
  @JsonIgnore
  public int getMaxLine()
  {
    return findMaxLine(_methods);
  }

  private static int findMaxLine(List<IMethodData> methods)
  {
    int iReturn = 0;
    for (IMethodData methodData : methods)
    {
      for (Integer line : methodData.getExecutableLines())
      {
        iReturn = Math.max(line, iReturn);
      }
    }
    return iReturn;
  }

  @Override
  @JsonProperty("attr")
  public Set<BytecodeAttributes> getBytecodeAttributes()
  {
    return _bytecodeAttributes;
  }

  @JsonProperty("attr")
  public void setBytecodeAttributes(Set<BytecodeAttributes> bytecodeAttributes)
  {
    this._bytecodeAttributes = bytecodeAttributes;
  }

  @Override
  @JsonProperty("id")
  public long getClassId()
  {
    return _classId;
  }

  @Override
  @JsonProperty("name")
  public String getClassName()
  {
    return _sClassName;
  }

  @JsonProperty("name")
  public void setClassName(String className)
  {
    this._sClassName = className;
  }

  @Override
  @JsonProperty("encMet")
  public String getEnclosingMethod()
  {
    return _sEnclosingMethod;
  }

  @JsonProperty("encMet")
  public void setEnclosingMethod(String enclosingMethod)
  {
    this._sEnclosingMethod = enclosingMethod;
  }

  @Override
  @JsonProperty("inClass")
  public List<String> getInnerClasses()
  {
    return _innerClasses;
  }

  @JsonProperty("inClass")
  public void setInnerClasses(List<String> innerClasses)
  {
    this._innerClasses = innerClasses;
  }

  @Override
  public List<IMethodData> getMethods()
  {
    return _methods;
  }

  @JsonDeserialize(contentAs = MethodData.class)
  public void setMethods(List<IMethodData> methods)
  {
    this._methods = methods;
  }

  @Override
  @JsonProperty("src")
  public String getSourceFileName()
  {
    return _sSourceFile;
  }

  @JsonProperty("src")
  public void setSourceFileName(String fileName)
  {
    _sSourceFile = fileName;
  }

  @JsonProperty("id")
  public void setClassId(long classId)
  {
    this._classId = classId;
  }
  
  @Override
  @JsonProperty("crc")
  public long getCRC()
  {
    return _crc;
  }

  @JsonProperty("crc")
  public void setCRC(long crc64)
  {
    this._crc = crc64;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    String sName = _sClassName;
    if (null != sName)
    {
      sb.append("Class name : " + sName).append(Helper.LINE_SEPARATOR);
    }
    List<String> llist = getInnerClasses();
    if (llist != null && llist.size() != 0)
    {
      sb.append("Inner Classes: ").append(Helper.LINE_SEPARATOR);
      for (String inDesc : llist)
      {
        sb.append(inDesc).append(Helper.LINE_SEPARATOR);
      }
    }
    else
    {
      sb.append("No inner classes").append(Helper.LINE_SEPARATOR);
    }
    return sb.toString();
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (o == null || getClass() != o.getClass())
    {
      return false;
    }
    ClassData classData = (ClassData) o;
    return _classId == classData._classId
        && Objects.equals(_methods, classData._methods)
        && Objects.equals(_bytecodeAttributes, classData._bytecodeAttributes)
        && Objects.equals(_innerClasses, classData._innerClasses)
        && Objects.equals(_sClassName, classData._sClassName)
        && Objects.equals(_sEnclosingMethod, classData._sEnclosingMethod)
        && Objects.equals(_sSourceFile, classData._sSourceFile);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(_methods, _bytecodeAttributes, _innerClasses, _sClassName, _classId,
        _sEnclosingMethod, _sSourceFile);
  }
  
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
  }

  private void writeObject(ObjectOutputStream out) throws IOException
  {
    out.defaultWriteObject();
  }
}
