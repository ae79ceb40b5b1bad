package com.ellelia.jtest.instrumentation.data.api;

import java.util.Set;

/**
 * The MethodData interface represents static methods data which is the material for further
 * instrumentation and mapping data propagation.
 */
public interface IMethodData
{
  /**
   * Returns bytecode attributes.
   * @return BytecodeAttributes set of bytecode attributes represented by {@link BytecodeAttributes}
   * member.
   */
  public Set<BytecodeAttributes> getAttributes();

  /**
   * A generic method descriptor in Java Virtual Machine(JVM) language context. The descriptor
   * format is fully specified in JavaVirtualMachine specification as described in{@code MethodType}
   * class reference.
   * @return A method description.
   */
  public String getDescriptor();

  /**
   * Returns the executable lines of the method body code. This information would be enhanced during
   * method visiting with every call of {@link InstructionAdapter#visitLineNumber(int, Label)}
   * method.
   * @return an Integer Set.
   */
  public Set<Integer> getExecutableLines();

  /**
   * Returns the method name. For constructors it returns <init>.
   * @return A method name.
   */
  public String getName();

  /**
   * Tells whether the method is a constructor.
   * @return True if the method is a constructor, false otherwise.
   */
  public boolean isConstructor();

  /**
   * Returns the line of the constructor method call. If the result equals 0 then it means, there is
   * no constructors. If the result is less than 0, then it means, there is no implicite constructor
   * call, otherwise it has assigned a line when it is called.
   * @see MethodNode for more info.
   * @return A int value representing the line on which the parent constructor is called, if there
   * is no explicit parent constructor call, it returns 0.
   */
  public int getConstructorLine();
}
