package com.ellelia.jtest.instrumentation.data.runtime.api;

/**
 * RuntimeTestInfo. Contains id of class which was covered by test case.
 */
public interface IRuntimeTestInfo extends IRuntimeEvent {

  /**
   * Returns id of class which contains covered line.
   * 
   * @return id of class
   */
  public abstract long getClassId();

}
