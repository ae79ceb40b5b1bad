package com.ellelia.jtest.instrumentation.data.runtime.api;

public interface IManualTestCaseEndMarker extends IRuntimeEvent {

  /**
   * Return test case id,
   * 
   * @return test case id.
   */
  public abstract String getTestCaseId();

}
