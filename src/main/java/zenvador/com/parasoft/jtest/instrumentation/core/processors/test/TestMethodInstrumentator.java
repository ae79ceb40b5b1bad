/*
 * Injects, at the very start of test lifecycle and test methods, bytecode that reports an event to
 * a tracer object held in a static field. Each public hook picks an event id and, for test methods
 * and runtime test info, a second value. addDispatcherCall builds the instruction sequence and
 * instrumentMethod prepends it to the method. The event is delivered by calling equals on the
 * tracer with an Object array of [event id, optional value]; the result is discarded, so the
 * inserted code leaves the operand stack as it found it.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.test;

import com.ellelia.jtest.instrumentation.data.runtime.api.EventType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import zenvador.com.parasoft.jtest.instrumentation.core.internal.api.IInstrumentationConstants;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.org.objectweb.asm.Opcodes;
import zenvador.org.objectweb.asm.tree.AbstractInsnNode;
import zenvador.org.objectweb.asm.tree.FieldInsnNode;
import zenvador.org.objectweb.asm.tree.InsnList;
import zenvador.org.objectweb.asm.tree.InsnNode;
import zenvador.org.objectweb.asm.tree.IntInsnNode;
import zenvador.org.objectweb.asm.tree.LdcInsnNode;
import zenvador.org.objectweb.asm.tree.MethodInsnNode;
import zenvador.org.objectweb.asm.tree.MethodNode;
import zenvador.org.objectweb.asm.tree.TypeInsnNode;

/**
 * Instruments test methods
 */
class TestMethodInstrumentator implements ITestInstrumentator.IMethodInstrumentator {

  @Override
  public void instrumentAfterClass(MethodNode methodNode) {
    // An empty second parameter gives a one-element array holding only the boxed event id.
    addDispatcherCall(methodNode, EventType.AFTER_CLASS_BEGIN_MARKER_ID, Collections.<AbstractInsnNode> emptyList());
  }

  @Override
  public void instrumentBeforeClass(MethodNode methodNode) {
    addDispatcherCall(methodNode, EventType.BEFORE_CLASS_BEGIN_MARKER_ID, Collections.<AbstractInsnNode> emptyList());
  }

  @Override
  public void instrumentBeforeMethod(MethodNode methodNode) {
    addDispatcherCall(methodNode, EventType.BEFORE_BEGIN_MARKER_ID, Collections.<AbstractInsnNode> emptyList());
  }

  @Override
  public void addRuntimeTestInfo(MethodNode methodNode, long classId) {
    RuntimeLogger.debug("adding RUNTIME_TEST_INFO event for testClassId=" + classId);
    // The resulting array is [event id as Integer, classId as Long].
    addDispatcherCall(methodNode, EventType.RUNTIME_TEST_INFO_ID, storeIntegerInstructions(classId));
  }

  /**
   * Injects code for test classes to the beginning of method
   * @param methodNode
   * @param eventType
   */
  private void addDispatcherCall(MethodNode methodNode, int eventType, Collection<? extends AbstractInsnNode> secondParameter) {
    RuntimeLogger.debug("Instrumenting method " + methodNode.name + ",adding dispatcher call for event " + eventType);

    List<AbstractInsnNode> instructions = new ArrayList<AbstractInsnNode>();

    // Pushes the tracer object; it becomes the receiver of the equals call below.
    instructions.add(new FieldInsnNode(Opcodes.GETSTATIC,
        IInstrumentationConstants.TRACER_HANDLER_CLASS_INTERNAL,
        "__$jtest_tracer",
        "Ljava/lang/Object;"));

    // Array length is 1 for the event id alone and 2 when a second value follows; every
    // second-parameter list stores into index 1, so a non-empty list relies on the length 2 chosen
    // here.
    instructions.add(new InsnNode(secondParameter.isEmpty() ? Opcodes.ICONST_1 : Opcodes.ICONST_2));

    instructions.add(new TypeInsnNode(Opcodes.ANEWARRAY, "java/lang/Object"));
    // The array reference is duplicated before each store because AASTORE consumes the array,
    // index and value.
    instructions.add(new InsnNode(Opcodes.DUP));

    instructions.add(new InsnNode(Opcodes.ICONST_0));

    // BIPUSH takes a signed byte, so event ids must lie in -128..127.
    instructions.add(new IntInsnNode(Opcodes.BIPUSH, eventType));
    instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "java/lang/Integer", "valueOf", "(I)Ljava/lang/Integer;", false));
    instructions.add(new InsnNode(Opcodes.AASTORE));

    // Each second-parameter list starts with DUP and ends with AASTORE, leaving the stack at
    // [tracer, array] again.
    instructions.addAll(secondParameter);

    // Stack [tracer, array] becomes [array, tracer, array], so equals runs on the tracer with the
    // array as its argument while a copy of the array stays below.
    instructions.add(new InsnNode(Opcodes.DUP_X1));

    instructions.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "java/lang/Object", "equals", "(Ljava/lang/Object;)Z", false));

    // The first POP drops the boolean returned by equals and the second drops the leftover array
    // copy, restoring the original stack depth.
    instructions.add(new InsnNode(Opcodes.POP));

    instructions.add(new InsnNode(Opcodes.POP));

    instrumentMethod(methodNode, instructions.toArray(new AbstractInsnNode[instructions.size()]));
  }

  private List<AbstractInsnNode> storeIntegerInstructions(long integer) {
    List<AbstractInsnNode> instructions = new ArrayList<AbstractInsnNode>();

    instructions.add(new InsnNode(Opcodes.DUP));
    instructions.add(new InsnNode(Opcodes.ICONST_1));

    // The long constant takes two operand-stack slots and is boxed into a Long before being stored
    // at index 1.
    instructions.add(new LdcInsnNode(Long.valueOf(integer)));

    instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "java/lang/Long", "valueOf", "(J)Ljava/lang/Long;", false));
    instructions.add(new InsnNode(Opcodes.AASTORE));
    return instructions;
  }

  private List<AbstractInsnNode> storeStringInstructions(String methodId) {
    List<AbstractInsnNode> instructions = new ArrayList<AbstractInsnNode>();

    instructions.add(new InsnNode(Opcodes.DUP));
    instructions.add(new InsnNode(Opcodes.ICONST_1));

    // The method id string is already an object, so it is stored without boxing.
    instructions.add(new LdcInsnNode(methodId));
    instructions.add(new InsnNode(Opcodes.AASTORE));

    return instructions;
  }

  @Override
  public void instrumentTestMethod(MethodNode method, String methodId) {
    RuntimeLogger.debug("adding BEGIN_TEST event for method=" + methodId);
    addDispatcherCall(method, EventType.TEST_BEGIN_MARKER_ID, storeStringInstructions(methodId));
  }

  private static void instrumentMethod(MethodNode methodNode, AbstractInsnNode... insList) {
    InsnList beginList = new InsnList();
    for (AbstractInsnNode abstractInsnNode : insList) {
      beginList.add(abstractInsnNode);
    }
    // InsnList.insert with no anchor puts the list before the first existing instruction, so the
    // event fires before any of the method's own code; a later insertion into the same method
    // lands ahead of an earlier one.
    methodNode.instructions.insert(beginList);
  }

}
