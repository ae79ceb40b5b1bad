package com.ellelia.jtest.instrumentation.data.runtime.api;

/**
 * Test skipped marker. Informs about the skipping of a test with passed ID in the given stream.
 */
public interface ITestSkippedMarker extends IRuntimeEvent {

  /**
   * Returns test id.
   * 
   * @return test id
   */
  public abstract String getTestId();

}
