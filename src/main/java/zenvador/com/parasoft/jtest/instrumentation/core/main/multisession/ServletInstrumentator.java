/*
 * Rewrites one servlet class so that its request method, picked by name and the fixed
 * (HttpServletRequest, HttpServletResponse)V descriptor, calls a session-start handler on entry
 * and a session-end handler on exit. For each matching method, local slots after the parameters
 * move up by one to free a slot, storeSession wraps the body, and the class is re-emitted through
 * InstrumentatorHelper. The two factories target HttpServlet.service or
 * DispatcherServlet.doDispatch. With debug logging on, the result is also printed and verified.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.main.multisession;

import static zenvador.org.objectweb.asm.Opcodes.*;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import zenvador.com.parasoft.jtest.instrumentation.core.api.IOneClassInstrumentator;
import zenvador.com.parasoft.jtest.instrumentation.core.main.DataHandler;
import zenvador.com.parasoft.jtest.instrumentation.core.util.InstrumentatorHelper;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.org.objectweb.asm.ClassReader;
import zenvador.org.objectweb.asm.Type;
import zenvador.org.objectweb.asm.tree.AbstractInsnNode;
import zenvador.org.objectweb.asm.tree.ClassNode;
import zenvador.org.objectweb.asm.tree.FieldInsnNode;
import zenvador.org.objectweb.asm.tree.IincInsnNode;
import zenvador.org.objectweb.asm.tree.InsnList;
import zenvador.org.objectweb.asm.tree.InsnNode;
import zenvador.org.objectweb.asm.tree.LabelNode;
import zenvador.org.objectweb.asm.tree.LocalVariableNode;
import zenvador.org.objectweb.asm.tree.MethodInsnNode;
import zenvador.org.objectweb.asm.tree.MethodNode;
import zenvador.org.objectweb.asm.tree.TryCatchBlockNode;
import zenvador.org.objectweb.asm.tree.TypeInsnNode;
import zenvador.org.objectweb.asm.tree.VarInsnNode;

public class ServletInstrumentator implements IOneClassInstrumentator
{
  /**
   * Number of local slots inserted; storeSession uses the single extra slot for its Object[]
   * argument array.
   */
  private static final int _EXTRA_VARIABLES = 1;
  private static final String _SERVICE_DESC = "(Ljavax/servlet/http/HttpServletRequest;Ljavax/servlet/http/HttpServletResponse;)V";

  private static final String _HTTP_SERVLET_METHOD = "service";
  private static final String _HTTP_SERVLET_CLASS = "javax/servlet/http/HttpServlet.class";

  private static final String _DISPATCHER_METHOD = "doDispatch";
  private static final String _DISPATCHER_CLASS = "org/springframework/web/servlet/DispatcherServlet.class";

  private final String _methodName;
  private final String _servletClassName;

  private ServletInstrumentator(String methodName, String servletClassName)
  {
    _methodName = methodName;
    _servletClassName = servletClassName;
  }

  public static IOneClassInstrumentator newInstanceForHttpServlet()
  {
    return new ServletInstrumentator(_HTTP_SERVLET_METHOD, _HTTP_SERVLET_CLASS);
  }

  public static IOneClassInstrumentator newInstanceForDispatcherServlet()
  {
    return new ServletInstrumentator(_DISPATCHER_METHOD, _DISPATCHER_CLASS);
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
  public byte[] processClass(byte[] clazz, int classNameHash)
  {
    ClassReader reader = new ClassReader(clazz);
    ClassNode classNode = new ClassNode();
    // Frames are skipped because shifting local slots makes the existing stack map frames wrong,
    // so they must be rebuilt when bytecode is produced.
    reader.accept(classNode, ClassReader.SKIP_FRAMES);

    for (final MethodNode methodNode : classNode.methods)
    {
      if (_methodName.equals(methodNode.name) && _SERVICE_DESC.equals(methodNode.desc))
      {
        RuntimeLogger.debug(
          MessageFormat.format("Instrumenting " + _servletClassName + ".{0} {1} method", _methodName, _SERVICE_DESC));
        // Example for an instance method: 1 for 'this' plus 1 for each of the two reference
        // parameters gives 3. Slots 0-2 stay put and every slot from 3 up moves by one, leaving
        // slot 3 free. A static method would start from 0 and give 2.
        int parametersOffset = ((ACC_STATIC & methodNode.access) == 0) ? _EXTRA_VARIABLES : 0;
        for (Type t : Type.getArgumentTypes(_SERVICE_DESC))
        {
          parametersOffset += t.getSize();
        }
        // The debug table and the instructions are shifted with the same bound, so variable names
        // stay aligned with their slots.
        fixLocalVariables(methodNode.localVariables, _EXTRA_VARIABLES, parametersOffset);
        fixInstructions(methodNode.instructions, _EXTRA_VARIABLES, parametersOffset);
        // This must come after the shift: storeSession writes slot 3, and if it ran first,
        // fixInstructions would move its own ASTORE/ALOAD 3 as well.
        storeSession(methodNode);
        // Max stack and locals are zeroed here, because the wrapper adds stack use and one local
        // that the old values don't cover.
        methodNode.visitMaxs(0, 0);
      }
    }
    final byte[] transformedClass = InstrumentatorHelper.produceBytecode(classNode, true);
    if (RuntimeLogger.isDebugOn())
    {
      InstrumentatorHelper.printInstrumentedCode(transformedClass, _servletClassName);
      DataHandler.verifyBytecode(transformedClass);
    }
    return transformedClass;
  }

  // Wraps the method body so the session start handler runs on entry and the
  // session end handler runs before every return and once when an exception leaves the method.
  private static void storeSession(MethodNode methodNode)
  {
    final InsnList instructionsList = new InsnList();

    // Builds a one-element Object[] holding the request from slot 1 and keeps it in slot 3 for the
    // later end calls.
    instructionsList.add(new InsnNode(ICONST_1));
    instructionsList.add(new TypeInsnNode(ANEWARRAY, "java/lang/Object"));

    instructionsList.add(new VarInsnNode(ASTORE, 3));
    instructionsList.add(new VarInsnNode(ALOAD, 3));
    instructionsList.add(new InsnNode(ICONST_0));

    instructionsList.add(new VarInsnNode(ALOAD, 1)); //request
    instructionsList.add(new InsnNode(AASTORE));

    // The start handler is an Object read from a static field; equals is called on it with the
    // array as argument, and the boolean result is popped.
    instructionsList.add(new FieldInsnNode(GETSTATIC, "java/rmi/dgc/VMID", "__startsession_handler", "Ljava/lang/Object;"));
    instructionsList.add(new VarInsnNode(ALOAD, 3));
    instructionsList.add(new MethodInsnNode(INVOKEVIRTUAL, "java/lang/Object", "equals", "(Ljava/lang/Object;)Z", false));
    instructionsList.add(new InsnNode(POP));

    final LabelNode tryBlockStart = new LabelNode();
    final LabelNode finallyBlockStart = new LabelNode();
    // A null type makes this a catch-all handler over everything between tryBlockStart and the
    // handler label: the whole original body, including the inserted end calls.
    methodNode.tryCatchBlocks.add(new TryCatchBlockNode(tryBlockStart, finallyBlockStart, finallyBlockStart, null));
    instructionsList.add(tryBlockStart);

    final ListIterator instructionsIterator = methodNode.instructions.iterator();
    while (instructionsIterator.hasNext())
    {
      final AbstractInsnNode nextInstructionNode = (AbstractInsnNode) instructionsIterator.next();

      final int op = nextInstructionNode.getOpcode();
      // IRETURN through RETURN covers every return opcode, so each normal exit gets the end call
      // just before it. Any returned value stays beneath on the stack during the call.
      if (op >= IRETURN && op <= RETURN)
      {
        instructionsList.add(new FieldInsnNode(GETSTATIC, "java/rmi/StubNotFoundException",
          "__endsession_handler", "Ljava/lang/Object;"));
        instructionsList.add(new VarInsnNode(ALOAD, 3));
        instructionsList.add(new MethodInsnNode(INVOKEVIRTUAL, "java/lang/Object", "equals", "(Ljava/lang/Object;)Z", false));
        instructionsList.add(new InsnNode(POP));

      }
      // Each original node, labels included, is appended after any inserted end call, so jumps
      // into the body still land on their labels.
      instructionsList.add(nextInstructionNode);
    }

    instructionsList.add(finallyBlockStart);
    // On entry the stack holds the thrown exception. DUP copies it, the end call pushes a boolean,
    // and POP2 drops the boolean and the copy, leaving the original for ATHROW to rethrow.
    instructionsList.add(new InsnNode(DUP));
    instructionsList.add(new FieldInsnNode(GETSTATIC, "java/rmi/StubNotFoundException", "__endsession_handler", "Ljava/lang/Object;"));
    instructionsList.add(new VarInsnNode(ALOAD, 3));
    instructionsList.add(new MethodInsnNode(INVOKEVIRTUAL, "java/lang/Object", "equals", "(Ljava/lang/Object;)Z", false));
    instructionsList.add(new InsnNode(POP2));
    instructionsList.add(new InsnNode(ATHROW));

    methodNode.instructions = instructionsList;
  }

  /**
   * Adds offset to each load, store and IINC slot at or above parametersOffset, leaving 'this' and
   * the parameters in place; with parametersOffset 3 and offset 1, ALOAD 3 becomes ALOAD 4.
   */
  private static void fixInstructions(InsnList instructions, int offset, int parametersOffset)
  {
    ListIterator listIterator = instructions.iterator();
    while (listIterator.hasNext())
    {
      Object next = listIterator.next();
      if (next instanceof VarInsnNode)
      {
        VarInsnNode varInsnNode = (VarInsnNode) next;
        if (varInsnNode.var >= parametersOffset)
        {
          varInsnNode.var += offset;
        }
      }
      else if (next instanceof IincInsnNode)
      {
        IincInsnNode iincInsnNode = (IincInsnNode) next;
        if (iincInsnNode.var >= parametersOffset)
        {
          iincInsnNode.var += offset;
        }
      }
    }
  }

  /**
   * Applies the same shift to the debug local variable table, so entries for 'this' and the
   * parameters keep their indices.
   */
  private static void fixLocalVariables(List localVariables, int offset, int parametersOffset)
  {
    Iterator iterator = localVariables.iterator();
    while (iterator.hasNext())
    {
      Object next = iterator.next();
      if (next instanceof LocalVariableNode)
      {
        LocalVariableNode localVariableNode = (LocalVariableNode) next;
        if (localVariableNode.index >= parametersOffset)
        {
          localVariableNode.index += offset;
        }
      }
    }
  }

  @Override
  public String getClassInternalName()
  {
    // This is the class file path ending in ".class", as given by the factory method, not a bare
    // internal name.
    return _servletClassName;
  }

}
