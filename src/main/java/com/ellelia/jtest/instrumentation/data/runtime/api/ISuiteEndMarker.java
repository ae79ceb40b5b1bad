package com.ellelia.jtest.instrumentation.data.runtime.api;

public interface ISuiteEndMarker extends IRuntimeEvent {

  /**
   * Return suite id,
   * 
   * @return suite id.
   */
  public abstract String getSuiteId();

}
