/*
 * The base collector. It parses class bytes through Visitor into a ClassData, stamps the class
 * with the CRC32 of the exact bytes it was given, and wraps the result with its interface, enum,
 * version and Java-source flags. Once skipLinesCollecting has been called, the mode stays on for
 * every later class this instance scans.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.collector;

import com.ellelia.jtest.instrumentation.data.api.IClassData;
import com.ellelia.jtest.instrumentation.data.implementation.ClassData;

import java.text.MessageFormat;
import java.util.zip.CRC32;

import zenvador.com.parasoft.jtest.instrumentation.core.api.ICollectedInfo;
import zenvador.com.parasoft.jtest.instrumentation.core.internal.api.ICollector;
import zenvador.com.parasoft.jtest.instrumentation.util.FileUtil;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.javax.annotation.Nonnull;

/**
 * Initial static data about class files - lines etc.
 */
public class StaticDataScanner implements ICollector {
  /**
   * Off by default. It can only be turned on, through skipLinesCollecting.
   */
  private boolean _skipLinesCollecting;

  StaticDataScanner() {
  }

  /**
   * Returns this so the factory can pass the same instance on after switching it.
   */
  StaticDataScanner skipLinesCollecting() {
    this._skipLinesCollecting = true;
    return this;
  }

  /**
   * Returns static info about passed class
   */
  @Nonnull
  public ICollectedInfo collectDataFor( @Nonnull final byte[] clazz,
                                        final int uniqueId ) {
    // Visitor is created per class, so no parse state carries over between calls.
    Visitor v = Visitor.createVisitorFor( clazz, uniqueId, this._skipLinesCollecting);
    RuntimeLogger.info( "Start static data collecting" );
    IClassData classData = v.visit();

    // The checksum covers the bytes as received, so any change to them gives a different CRC.
    CRC32 crc32 = new CRC32();
    crc32.update(clazz, 0 , clazz.length);

    ((ClassData) classData).setCRC(crc32.getValue());

    String classInfo = MessageFormat.format(
      "Collected data - class: {0}, id: {1}, enclosing method: {2}, file: {3}",
      classData.getClassName(),
      Long.toString(classData.getClassId()),
      classData.getEnclosingMethod(),
      classData.getSourceFileName());

    RuntimeLogger.debug(classInfo);
    RuntimeLogger.info( "End static data collecting" );
    // The flags come from the Visitor after visit has run. Before that they would still be at
    // their defaults.
    return CollectedInfo.createInfoFor( v.isInterface(), v.isEnum(),
        v.getClassVersion(), FileUtil.isJavaFile(classData.getSourceFileName()), classData );
  }

  //   INNER CLASSES

  /**
   * Data class representing simple collected info
   */
  static final class CollectedInfo implements ICollectedInfo {

    private final boolean _bIsInterface;
    private final boolean _bIsEnum;
    private final int _classVersion;
    private final IClassData _data;
    private final boolean _bIsJava;

    private CollectedInfo( boolean bIsInterface, boolean bIsEnum, int classVersion,
                             boolean bIsJava, IClassData data )
    {
      _bIsInterface = bIsInterface;
      _bIsEnum = bIsEnum;
      _classVersion = classVersion;
      _bIsJava = bIsJava;
      _data = data;
    }

    public int getClassVersion() {
      return _classVersion;
    }

    public IClassData getData() {
      return _data;
    }

    public boolean isInterface() {
      return _bIsInterface;
    }

    public boolean isEnum() {
      return _bIsEnum;
    }

    public boolean isJavaFile() {
      return _bIsJava;
    }

    static ICollectedInfo createInfoFor( boolean bIsInterface, boolean bIsEnum,
                                         int classVersion, boolean bIsJava, IClassData data )

    {
      return new CollectedInfo( bIsInterface, bIsEnum, classVersion, bIsJava, data );
    }
  }
}
