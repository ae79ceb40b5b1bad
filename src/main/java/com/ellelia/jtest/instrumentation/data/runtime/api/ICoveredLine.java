package com.ellelia.jtest.instrumentation.data.runtime.api;

public interface ICoveredLine extends IRuntimeEvent {

  /**
   * Returns id of class which contains covered line.
   * 
   * @return id of class
   */
  public abstract long getClassId();

  /**
   * Returns line number.
   * 
   * @return line number
   */
  public abstract int getLine();

}
