package com.ellelia.jtest.instrumentation.data.runtime.api;

/**
 * End test marker. Informs about the end of a test with passed ID in the given stream.
 */
public interface ITestEndMarker extends IRuntimeEvent {

  /**
   * Returns test id.
   * 
   * @return test id
   */
  public abstract String getTestId();

}
