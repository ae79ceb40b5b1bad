package com.ellelia.jtest.instrumentation.data.runtime.api;

/**
 * IJacocoBinaryCoverage. Contains Jacoco binary format coverage.
 */
public interface IJacocoBinaryCoverage extends IRuntimeEvent {

  /**
   * Returns binary stream with coverage data.
   * 
   * @return binary stream
   */
  public abstract byte[] getBinaryStream();

}
