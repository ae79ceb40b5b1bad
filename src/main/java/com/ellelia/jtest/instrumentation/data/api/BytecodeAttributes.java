package com.ellelia.jtest.instrumentation.data.api;

/**
 * Marker names for various attributes of {@link IClassData} and {@link IMethodData} classes. 
 * BytecodeAttributes is marker for mandatory bytecode structures, which can be generated
 * during the classes instrumentation.
 */

public enum BytecodeAttributes {
  /**
   * Mark element which has ACC_SYNTHETIC access flag.
   */
  SYNTHETIC,
  /**
   * Mark element which has ACC_BRIDGE access flag.
   */
  BRIDGE
}
