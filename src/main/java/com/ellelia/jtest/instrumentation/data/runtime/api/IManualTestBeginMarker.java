package com.ellelia.jtest.instrumentation.data.runtime.api;

/**
 * Begin manual test marker. Informs about the beginning of a manual test with passed ID in the given stream.
 */
public interface IManualTestBeginMarker extends IRuntimeEvent {

  /**
   * Return test id,
   * 
   * @return test id.
   */
  String getTestId();

}
