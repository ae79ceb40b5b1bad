/*
 * Parses one class file. It reads the interface and enum flags from the class header, runs a
 * StaticClassVisitor over the bytes, and keeps the class version for the caller. visit must be
 * called before the getters, which return false, false and -1 until then.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.collector;

import com.ellelia.jtest.instrumentation.data.api.IClassData;

import zenvador.com.parasoft.jtest.instrumentation.data.util.FlagsUtil;
import zenvador.org.objectweb.asm.ClassReader;
import zenvador.org.objectweb.asm.Opcodes;

/**
 * Root object for finding additional information about class.
 */
final class Visitor 
{
  private final byte[] _abClazz;
  private final int _classId;
  private final boolean _skipLinesCollecting;

  private boolean _bIsInterface = false;
  private boolean _bIsEnum = false;
  /**
   * -1 until visit copies the version from the class visitor.
   */
  private int _classVersion = -1;


  private Visitor( byte[] clazz, int order, boolean skipLinesCollecting ) 
  {
    _abClazz = clazz;
    _classId = order;
    this._skipLinesCollecting = skipLinesCollecting;
  }

  int getClassVersion() {
    return _classVersion;
  }

  boolean isInterface() {
    return _bIsInterface;
  }
  
  boolean isEnum() {
    return _bIsEnum;
  }
  
  IClassData visit() {
    ClassReader reader = new ClassReader( _abClazz );
    // These flags come from the header alone, so they are set even before the full parse.
    _bIsInterface = isInterface( reader );
    _bIsEnum = isEnum(reader);

    StaticClassVisitor cv = 
        new StaticClassVisitor( Opcodes.ASM9, false, reader.getClassName(), _classId, reader.getAccess(), this._skipLinesCollecting );
    // Flags 0 keep debug information, so line numbers and the source file name reach the visitors.
    reader.accept( cv, 0 );
    // The version is known only once accept has called visit on the class visitor.
    _classVersion = cv.getClassVersion();
    return cv.buildAndValidate();
  }

  static Visitor createVisitorFor( byte[] clazz, int classId, boolean skipLinesCollecting ) {
    return new Visitor( clazz, classId, skipLinesCollecting );
  }

  private static boolean isInterface( ClassReader reader ) {
    return FlagsUtil.isInterface( reader.getAccess() );
  }

  private static boolean isEnum( ClassReader reader ) {
    return FlagsUtil.isEnum( reader.getAccess() );
  }
}
