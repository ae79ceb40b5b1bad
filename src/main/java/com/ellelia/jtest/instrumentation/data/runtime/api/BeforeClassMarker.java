/*
 * Runtime event with no payload that only reports the marker type for the start of a before-class
 * phase.
 */
package com.ellelia.jtest.instrumentation.data.runtime.api;

public class BeforeClassMarker implements IRuntimeEvent {
  
  private static final long serialVersionUID = 1L;

  /*
   * (non-Javadoc)
   * 
   * @see com.ellelia.jtest.instrumentation.data.runtime.api.IRuntimeEvent#getEventType()
   */
  @Override
  public EventType getEventType() {
    return EventType.BEFORE_CLASS_BEGIN_MARKER;
  }
  
}
