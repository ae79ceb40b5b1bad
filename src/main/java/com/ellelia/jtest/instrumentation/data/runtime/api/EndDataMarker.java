package com.ellelia.jtest.instrumentation.data.runtime.api;

/**
 * End data marker. Informs about the end of data in the given stream.
 */
public final class EndDataMarker extends CoveredLine implements IEndDataMarker {

  /** Serial version UID */
  private static final long serialVersionUID = 1L;

  /**
   * Constructor.
   * 
   * @param classId id of class
   * @param lineNumber number of line
   */
  private EndDataMarker(long classId, int lineNumber) {
    super(classId, lineNumber);
  }

  public static IEndDataMarker getEndDataMarkerInstance() {
    return new EndDataMarker(0, 0);
  }

  @Override
  public EventType getEventType() {
    return EventType.END_DATA_MARKER;
  }
}
