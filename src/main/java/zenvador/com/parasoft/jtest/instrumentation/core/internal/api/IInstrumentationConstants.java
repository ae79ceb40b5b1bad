package zenvador.com.parasoft.jtest.instrumentation.core.internal.api;

import zenvador.org.objectweb.asm.Opcodes;

public interface IInstrumentationConstants {

  /** Name of the system class - class for instrumentation purpose. */
  public static final String SYSTEM_CLASS_NAME = "java.util.UnknownFormatFlagsException";
  /**
   * Slash-separated internal form of SYSTEM_CLASS_NAME; each dotted and internal pair in this
   * interface must name the same class.
   */
  public static final String SYSTEM_CLASS_NAME_INTERNAL = "java/util/UnknownFormatFlagsException";

  /** Name of the static field in System class where instrumentation handler is stored. */
  public static final String SYSTEM_CLASS_FIELD_NAME = "__coverage_handler";

  public static final String END_SESSION_HANDLER = "__endsession_handler";
  public static final String END_SESSION_CLASS = "java.rmi.StubNotFoundException";
  public static final String END_SESSION_CLASS_INTERNAL = "java/rmi/StubNotFoundException";

  public static final String START_SESSION_HANDLER = "__startsession_handler";
  public static final String START_SESSION_CLASS = "java.rmi.dgc.VMID";
  public static final String START_SESSION_CLASS_INTERNAL = "java/rmi/dgc/VMID";

  public static final String SEQUENCE_NUMBER_CLASS = "java.util.EmptyStackException";
  public static final String SEQUENCE_NUMBER_CLASS_INTERNAL = "java/util/EmptyStackException";
  public static final String SEQUENCE_NUMBER_FIELD_NAME = "__sequenceNumber";

  /**
   * Class for storing the tracer instance.
   * @see #TRACER_FIELD_NAME
   */
  public static final String TRACER_HANDLER_CLASS = "java.util.IllegalFormatFlagsException";
  /**
   * Interface fields are implicitly final. This one is computed by replace(), so it is not a
   * compile-time constant and is not inlined into callers. For example, a.b.C becomes a/b/C.
   */
  public static String TRACER_HANDLER_CLASS_INTERNAL = TRACER_HANDLER_CLASS.replace('.', '/');

  /** Name of the static tracer field. */
  public static final String TRACER_FIELD_NAME = "__$jtest_tracer";

  /**
   * JVM type descriptor of java.lang.Object.
   */
  public static final String OBJECT_DESC = "Ljava/lang/Object;";

  /** Default ASM API level. */
  public static final int DEFAULT_ASM_LEVEL = Opcodes.ASM9;
}
