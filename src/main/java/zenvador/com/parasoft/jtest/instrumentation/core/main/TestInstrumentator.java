/*
 * Decides, for each incoming class, whether and how to instrument it as a test class. The factory
 * returns either a blank instrumentator or one that holds a metadata scanner. processClass scans
 * the class, then gives up (returning null) on classes that already carry a marker field or whose
 * test framework isn't recognized. Every other class goes to a framework-specific instrumentator.
 * When JaCoCo is enabled, the class id in the collected data is first replaced by the id found in
 * JaCoCo's class dump, or by a CRC64 of the bytes.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.main;

import com.ellelia.jtest.instrumentation.data.api.IClassData;
import com.ellelia.jtest.instrumentation.data.implementation.ClassData;

import java.io.File;
import java.math.BigInteger;

import org.jacoco.agent.rt.internal_3570298.core.internal.data.CRC64;

import zenvador.com.parasoft.jtest.instrumentation.core.api.ICollectedInfo;
import zenvador.com.parasoft.jtest.instrumentation.core.internal.api.InstrumentationConfiguration;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.test.ITestInstrumentator;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.test.TestFramework;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.test.TestInstrumentatorFactory;
import zenvador.com.parasoft.jtest.instrumentation.core.processors.test.detector.TestFrameworkDetector;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.javax.annotation.Nonnull;
import zenvador.org.objectweb.asm.ClassReader;
import zenvador.org.objectweb.asm.tree.ClassNode;
import zenvador.org.objectweb.asm.tree.FieldNode;

public class TestInstrumentator
  extends AbstractInstrumentator
{
  private final MetadataScanner _metadataScanner;

  private TestInstrumentator(@Nonnull InstrumentationConfiguration configuration, MetadataScanner metadataScanner)
  {
    super(configuration);
    _metadataScanner = metadataScanner;
  }

  /**
   * Returns a BlankInstrumentator instead when skipCoverage() is true, so callers only depend on
   * the AbstractInstrumentator type.
   */
  public static AbstractInstrumentator newInstance(@Nonnull InstrumentationConfiguration configuration)
  {
    if (skipCoverage())
    {
      return new BlankInstrumentator(configuration);
    }
    return new TestInstrumentator(configuration, new MetadataScanner());
  }

  @Override
  public void finish()
  {

  }

  @Override
  public boolean init()
  {
    return true;
  }

  @Override
  public byte[] processClass(@Nonnull byte[] clazz, int classNameHash)
  {
    // Scanning runs before the marker check, so metadata is collected even for classes that then
    // come back as null and stay untouched.
    ICollectedInfo info = _metadataScanner.scan(clazz, classNameHash);

    if (isClassAlreadyInstrumented(clazz))
    {
      return null;
    }

    // Null is also returned when no test framework can be recognized from the class bytes.
    TestFramework testFramework = TestFrameworkDetector.recognizeFramework(clazz);
    if (TestFramework.UNRECOGNIZED.equals(testFramework))
    {
      return null;
    }
    ITestInstrumentator testInstrumentator = TestInstrumentatorFactory.getTestInstrumentatorFor(testFramework);

    // The id adjustment happens before instrumenting, so the data handed to the framework
    // instrumentator already holds the JaCoCo-matched id.
    return testInstrumentator.instrument(clazz, new ClassReader(clazz).getClassName(), fixIdIfJacoco(clazz,
      info.getData()));
  }

  /**
   * Looks in the dump-directory folder that mirrors the class's package for a file named
   * SimpleName.id.class, and the first match in listFiles order supplies the id. With no match, or
   * an unlistable folder, the id falls back to the CRC64 of the class bytes. With JaCoCo disabled
   * the data is returned unchanged, and the data must be a ClassData or the cast throws.
   */
  protected IClassData fixIdIfJacoco(byte[] clazz, IClassData classData)
  {
    if(_configuration.isJacocoEnabled()){
      File jacocoDumpClassesDir = _configuration.getJacocoDumpClassesDir();
      String classFQName = classData.getClassName();
      // The trailing dot keeps "Foo" from matching files of a class such as "FooBar".
      String classNameWithDot = findClassName(classFQName) + '.';
      File parentFile = new File(jacocoDumpClassesDir.getAbsolutePath() + "/" + classFQName).getParentFile();
      final File[] files = parentFile.listFiles();
      if(files != null){
        for (File file : files){
          if (file.getName().startsWith(classNameWithDot))
          {
            // Example: for "Foo.0123456789abcdef.class", len is 26, and the substring below spans
            // indices 4 to 20.
            int len = file.getName().length();
            // the class id is the 16 hex digits right before the ".class" extension
            String classIdAsString = file.getName().substring(len - 21 - 1, len - 5-1);
            // longValue keeps the low 64 bits, so ids with the top bit set come out negative.
            long classId = (new BigInteger(classIdAsString,16)).longValue();
            ClassData clazzData = (ClassData) classData;
            clazzData.setClassId(classId);
            return classData;
          }
        }
      }
      RuntimeLogger.debug("class file: "+classFQName+" was not found in "+jacocoDumpClassesDir.getAbsolutePath());
      ClassData clazzData = (ClassData) classData;
      clazzData.setClassId(CRC64.classId(clazz));
    }
    return classData;
  }

  /**
   * Returns the part after the last '/', so "a/b/Foo" gives "Foo"; a name with no '/' or ending in
   * '/' is returned whole.
   */
  private String findClassName(String fqName){
    int i = fqName.lastIndexOf('/');
    return i >= 0 && i+1 != fqName.length() ? fqName.substring(i + 1) : fqName;
  }

  private static ClassNode fillClassTree(byte[] abClazz)
  {
    ClassReader cr = new ClassReader(abClazz);
    ClassNode classNode = new ClassNode();
    cr.accept(classNode, 0);

    return classNode;
  }

  /**
   * Parses the whole class and returns true if any field has either marker name, so such a class
   * is not instrumented again.
   */
  private static boolean isClassAlreadyInstrumented(byte[] abClazz)
  {
    final ClassNode classNode = fillClassTree(abClazz);
    for (final FieldNode fieldNode : classNode.fields)
    {
      if ("__jtest_test_class_marker".equals(fieldNode.name) || "__instrumented_marker".equals(fieldNode.name) )
      {
        return true;
      }
    }

    return false;
  }

}
