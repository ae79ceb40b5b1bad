package com.ellelia.jtest.instrumentation.data.runtime.api;

public interface IManualTestCaseBeginMarker extends IRuntimeEvent {

  /**
   * Return test case id,
   * 
   * @return test case id.
   */
  public abstract String getTestCaseId();

}
