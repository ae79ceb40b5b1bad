package com.ellelia.jtest.instrumentation.data.runtime.api;

/**
 * Begin test marker. Informs about the beginning of a test with passed ID in the given stream.
 */
public interface ITestBeginMarker extends IRuntimeEvent {

  /**
   * Returns test id.
   * 
   * @return test id
   */
  public abstract String getTestId();

  public abstract ETestingFrameworkID getTestingFrameworkID();

}
