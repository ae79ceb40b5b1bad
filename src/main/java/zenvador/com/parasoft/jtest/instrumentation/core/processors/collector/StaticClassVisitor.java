/*
 * An ASM class visitor that gathers one class's static description and builds it in
 * buildAndValidate. It records the version, the direct inner classes, the enclosing method and the
 * source file name. It also fills a shared method list through a per-method visitor. Constructors
 * always get a LineConstructorVisitor. Compiler-made enum methods are left out. Other methods get
 * line collection unless skipping is on, in which case a record with no lines is added at once.
 * buildAndValidate is valid only after ClassReader.accept has finished.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.collector;

import com.ellelia.jtest.instrumentation.data.api.BytecodeAttributes;
import com.ellelia.jtest.instrumentation.data.api.IClassAttributes;
import com.ellelia.jtest.instrumentation.data.api.IClassData;
import com.ellelia.jtest.instrumentation.data.api.IMethodData;
import com.ellelia.jtest.instrumentation.data.api.MethodNamingUtil;
import com.ellelia.jtest.instrumentation.data.implementation.DataFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import zenvador.com.parasoft.jtest.instrumentation.core.processors.common.EmptyMV;
import zenvador.com.parasoft.jtest.instrumentation.data.util.FlagsUtil;
import zenvador.com.parasoft.jtest.instrumentation.util.InstrumentationUtil;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.org.objectweb.asm.ClassVisitor;
import zenvador.org.objectweb.asm.MethodVisitor;
import zenvador.org.objectweb.asm.Opcodes;

/**
 * Class visitor which build info for classes
 */
class StaticClassVisitor extends ClassVisitor {

  private final String _sClassName;
  private final int _classId;
  private final boolean _bDebug;
  private final int _accessFlags;
  private final boolean _skipLinesCollecting;

  /**
   * Holds internal names of direct inner classes, as chosen by isInnerClass.
   */
  private final ArrayList< String > _innerClasses = new ArrayList< String >();
  /**
   * Shared with every method visitor, which each appends its finished record.
   */
  private final ArrayList< IMethodData > _methods = new ArrayList< IMethodData >();
  private String _sEnclosingMethod = null;
  private String _sSourceFileName = null;
  /**
   * Stays -1 until visit is called.
   */
  private int _classVersion = -1;

  /**
   * @param access  access flags of the class
   */
  StaticClassVisitor( int api, boolean bDebug, String sClassName, int order, int access, boolean skipLinesCollecting ) {
    super( api );
    _sClassName = sClassName;
    _classId = order;
    _bDebug = bDebug;
    _accessFlags = access;
    this._skipLinesCollecting = skipLinesCollecting;
  }

  public int getClassVersion() {
    return _classVersion;
  }

  @Override
  public void visit( int version,
                     int access,
                     String name,
                     String signature,
                     String superName,
                     String[] interfaces ) {
      _classVersion = version;
      super.visit( version, access, name, signature, superName, interfaces );
  }

  @Override
  public void visitInnerClass( String name,
                               String outerName,
                               String innerName,
                               int access ) {
    if( isInnerClass( name, outerName, innerName, access ) ) {
      _innerClasses.add( name );
    }
    super.visitInnerClass( name, outerName, innerName, access );
  }

  @Override
  public MethodVisitor visitMethod( int access,
                                    String sMethodName,
                                    String desc,
                                    String signature,
                                    String[] exceptions ) {
    Set< BytecodeAttributes > attributes = FlagsUtil.getAttributes( access );
    // Constructors are checked first, so skip mode still uses a visitor here to get the
    // constructor's first line.
    if( InstrumentationUtil.isConstructor( sMethodName ) ) {
      return new LineConstructorVisitor( Opcodes.ASM9, new EmptyMV( Opcodes.ASM9 ),
          _methods, sMethodName, desc, attributes, this._skipLinesCollecting );
    }
    else if( isEnumInternalMethod( _accessFlags, sMethodName, desc ) ) {
      // Internal methods of enum type are not collected
      return super.visitMethod( access, sMethodName, desc, signature, exceptions );
    }
    else {

      LineMethodVisitor lineMethodVisitor = new LineMethodVisitor( Opcodes.ASM9,
          new EmptyMV( Opcodes.ASM9 ),
          _methods, sMethodName, desc, attributes );

      // In skip mode the record is built at once with no lines. Returning the null base visitor
      // skips the body, so visitEnd never runs and the record is not added twice.
      if (this._skipLinesCollecting) {
		  this._methods.add(lineMethodVisitor.build(Collections.emptyList()));
          return super.visitMethod(access, sMethodName, desc, signature, exceptions);
	  } else {
		  return lineMethodVisitor;
	  }

    }
  }

  @Override
  public void visitOuterClass( String sOwner, String sEnclosingMethod,
                               String sEnclosingMethodDescriptor ) {
    super.visitOuterClass( sOwner, sEnclosingMethod, sEnclosingMethodDescriptor );
    // Both values are needed to build the encoded name, so a class with only an owner keeps a null
    // enclosing method.
    if( sEnclosingMethod != null && sEnclosingMethodDescriptor != null ) {
      _sEnclosingMethod = MethodNamingUtil.encode( sEnclosingMethod,
          sEnclosingMethodDescriptor );
    }
  }

  @Override
  public void visitSource( String sSource, String sDebug ) {
      super.visitSource(sSource, sDebug);
      _sSourceFileName = sSource;
  }

  /**
   * Combines the fields gathered during accept. Before accept it would build a class with no
   * methods and null names.
   */
  IClassData buildAndValidate() {
    IClassAttributes attributes = DataFactory.createAttributes( _accessFlags, _classId, _sClassName,
        _sEnclosingMethod, _sSourceFileName);
    IClassData classData = DataFactory.createDataFor( attributes, _methods, _innerClasses );
    RuntimeLogger.warn("Classdata: "+classData.toString());
    return classData;
  }

  /**
   * Checks if this class is an inner class
   */
  boolean isInnerClass( String name, String outerName, String innerName, int access ) {
    // if class name equals then this is not necessary inner class,
    if( this._sClassName.equals( name ) ) {
      return false;
    }

    // This catches entries for this class's outer classes. If this class is "a/Outer$In", the
    // entry "a/Outer" is a prefix and is rejected.
    if (this._sClassName.startsWith(name)) {
      return false;
    }

    // Example: name "a/Outer$In" with outerName "a/Outer" is a direct member, so it is accepted.
    if( this._sClassName.equals( outerName ) ) {
      return true;
    }
    // ensure that inner classes are collected even when outer name is not set
    if( outerName == null && name.startsWith( this._sClassName + "$" ) ) {
      // With outerName null, "a/Outer$1" gives the suffix "1" and is accepted, while "a/Outer$1$2"
      // gives "1$2" and is rejected.
      String sClassNameSuffix = name.substring( this._sClassName.length() + 1 );
      // only direct inner classes, not nested deeper
      if(!sClassNameSuffix.contains("$"))
        return true;
    }
    return false;
  }

  private boolean isEnumInternalMethod( int accessFlags, String sMethodName,
                                        String sDescriptor ) {
    // Both conditions are needed: the class must be an enum, and the name and descriptor must
    // match an enum method that InstrumentationUtil treats as internal.
    return FlagsUtil.isEnum( accessFlags ) &&
           InstrumentationUtil.isEnumInternalMethod( sMethodName, sDescriptor );
  }

}
