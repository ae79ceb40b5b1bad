package com.ellelia.jtest.instrumentation.data.runtime.api;

import java.io.Serializable;

/**
 * Interface for all runtime events.
 */
public interface IRuntimeEvent extends Serializable {

  /** Current supported version of event data structure. */
  public static final short VERSION = 1;

  /**
   * Returns type of runtime event.
   * 
   * @return event type
   */
  public abstract EventType getEventType();

}
