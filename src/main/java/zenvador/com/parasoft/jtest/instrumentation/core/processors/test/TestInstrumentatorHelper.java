package zenvador.com.parasoft.jtest.instrumentation.core.processors.test;

import com.ellelia.jtest.instrumentation.data.api.IClassData;

import java.io.File;
import java.util.List;

import zenvador.com.parasoft.jtest.instrumentation.core.util.InstrumentatorHelper;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.com.parasoft.jtest.instrumentation.util.TestIdEncDecUtil;
import zenvador.org.objectweb.asm.ClassReader;
import zenvador.org.objectweb.asm.ClassWriter;
import zenvador.org.objectweb.asm.Opcodes;
import zenvador.org.objectweb.asm.tree.ClassNode;
import zenvador.org.objectweb.asm.tree.FieldNode;
import zenvador.org.objectweb.asm.tree.MethodNode;

class TestInstrumentatorHelper {

  private final ITestInstrumentator.IMethodInstrumentator _instrumentator;
  private final ITestInstrumentator.IMethodRecognizer _recognizer;

  private TestInstrumentatorHelper(ITestInstrumentator.IMethodRecognizer recognizer,
      ITestInstrumentator.IMethodInstrumentator instrumentator) {
    _recognizer = recognizer;
    _instrumentator = instrumentator;
  }

  static byte[] instrument(byte[] abOriginalBytecode, ITestInstrumentator.IMethodRecognizer recognizer, String sClassFQName,
      IClassData classData) {
    return instrument(abOriginalBytecode, recognizer, new TestMethodInstrumentator(), null, sClassFQName, classData);
  }

  static byte[] instrument(byte[] abOriginalBytecode, ITestInstrumentator.IMethodRecognizer recognizer,
      ITestInstrumentator.IMethodInstrumentator methodInstrumentator, File file, String sClassFQName, IClassData classData) {
    final ClassReader cr = new ClassReader(abOriginalBytecode);
    final ClassNode classNode = new ClassNode();
    // Frames are read in expanded form, and the writer below does not recompute them, so inserted
    // code has to keep the existing frames valid.
    cr.accept(classNode, ClassReader.EXPAND_FRAMES);
    final List<MethodNode> methods = classNode.methods;
    final long classId = classData.getClassId();
    final TestInstrumentatorHelper helper = new TestInstrumentatorHelper(recognizer, methodInstrumentator);
    // The marker field is only added to classes with at least one test method.
    if (helper.instrument(methods, file, sClassFQName, classId) == 0) {
      // no test method found
      return null;
    }
    addTestInstrumentationMarker(classNode);

    final byte[] abInstrumentedBytecode = produceBytecode(cr, classNode);
    if (RuntimeLogger.isDebugOn()) {
      InstrumentatorHelper.printPrettyCode(abOriginalBytecode, sClassFQName, "original_classes");
      InstrumentatorHelper.printPrettyCode(abInstrumentedBytecode, sClassFQName, "instrumented_classes");
    }
    return abInstrumentedBytecode;
  }

  private static void addTestInstrumentationMarker(ClassNode classNode) {
    // The access bits are distinct, so adding them gives the same value as OR-ing them; the
    // constant value is 0.
    final FieldNode fieldNode = new FieldNode(getVisibilityModifier(classNode) + Opcodes.ACC_STATIC + Opcodes.ACC_SYNTHETIC
        + Opcodes.ACC_FINAL, "__jtest_test_class_marker", "I", null, Integer.valueOf(0));
    classNode.fields.add(fieldNode);
  }

  private static int getVisibilityModifier(ClassNode classNode) {
    // JVM rules require interface fields to be public static final, so private is used only for
    // non-interface classes.
    return (classNode.access & Opcodes.ACC_INTERFACE) != 0 ? Opcodes.ACC_PUBLIC : Opcodes.ACC_PRIVATE;
  }

  /**
   * @param methods           MethodNodes from ClassNode
   * @param sFullyQualifiedName
   * @param classId
   * @return number of test methods
   */
  private int instrument(List<MethodNode> methods, File file, String sFullyQualifiedName, long classId) {
    RuntimeLogger.debug("TestInstrumentatorHelper hit, instrumenting " + sFullyQualifiedName + " noOfMethods:" + methods.size());
    RuntimeLogger.debug("TestInstrumentatorHelper recognizer name=" + _recognizer.getClass());
    int nTestMethods = 0;
    for (MethodNode method : methods) {
      // Abstract and native methods have no code to instrument, and they are never counted as
      // tests.
      if ((method.access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE)) > 0) {
        // skip abstract and native methods
        continue;
      }
      final boolean isTestMethod = _recognizer.isTestMethod(method);
      if (isTestMethod) {
        processTestMethod(method, file, sFullyQualifiedName, classId, _recognizer.isTestMethodInstrEnabled());
        nTestMethods++;
      }
      // These checks are independent of the test check, so one method can get several kinds of
      // instrumentation, but only test methods are counted.
      final boolean isAfterClassMethod = _recognizer.isAfterClassMethod(method);
      if (isAfterClassMethod) {
        _instrumentator.instrumentAfterClass(method);
      }
      final boolean isBeforeClassMethod = _recognizer.isBeforeClassMethod(method);
      if (isBeforeClassMethod) {
        _instrumentator.instrumentBeforeClass(method);
      }
      final boolean isBeforeMethod = _recognizer.isBeforeMethod(method);
      if (isBeforeMethod) {
        _instrumentator.instrumentBeforeMethod(method);
      }
    }
    return nTestMethods;
  }

  private void processTestMethod(MethodNode methodNode, File file, String sFullyQualifiedName, long classId,
      boolean isTestMethodIstrEnabled) {
    // Runtime test info is added to every recognized test method, even when test-method
    // instrumentation is disabled.
    _instrumentator.addRuntimeTestInfo(methodNode, classId);
    if (isTestMethodIstrEnabled) {
      _instrumentator.instrumentTestMethod(methodNode, createTestId(file, sFullyQualifiedName, methodNode));
    }
  }

  private static String createTestId(File file, String sFullyQualifiedName, MethodNode methodNode) {
    // The id uses only the method name, so overloaded test methods get the same id; file is null
    // when the short overload is used.
    return TestIdEncDecUtil.encode(file, sFullyQualifiedName, methodNode.name);
  }

  /**
   *
   * @param cr    reference to ClassReader object used by ClassNode object
   * @param classNode
   * @return new instrumented bytecode
   *
   * The writer computes max stack and locals.
   *
   */
  private static byte[] produceBytecode(ClassReader cr, ClassNode classNode) {
    int writerFlags = ClassWriter.COMPUTE_MAXS;

    // Passing the reader lets the writer reuse its constant pool; COMPUTE_MAXS recomputes max
    // stack and locals for the inserted code.
    ClassWriter classWriter = new ClassWriter(cr, writerFlags);
    classNode.accept(classWriter);
    return classWriter.toByteArray();
  }

}
