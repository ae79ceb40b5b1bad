package com.ellelia.jtest.instrumentation.data.runtime.api;

public interface ISuiteBeginMarker extends IRuntimeEvent {

  /**
   * Return suite id,
   * 
   * @return suite id.
   */
  public abstract String getSuiteId();

}
