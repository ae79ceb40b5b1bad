package com.ellelia.jtest.instrumentation.data.runtime.api;

/**
 * Types of events that can be written to runtime data file.
 */
public class EventType {

  private final int _eventId;

  private EventType(int eventId) {
    super();
    _eventId = eventId;
  }

  /** Covered line event Id */
  public static final int COVERED_LINE_ID = 0x01;

  /** End data marker event Id */
  public static final int END_DATA_MARKER_ID = 0x02;

  /** Test begin marker event Id */
  public static final int TEST_BEGIN_MARKER_ID = 0x03;

  /** Before begin marker event Id */
  public static final int BEFORE_BEGIN_MARKER_ID = 0x04;

  /** Before Class event marker Id */
  public static final int BEFORE_CLASS_BEGIN_MARKER_ID = 0x05;

  /** After Class event marker Id */
  public static final int AFTER_CLASS_BEGIN_MARKER_ID = 0x06;

  /** Test end marker event Id */
  public static final int TEST_END_MARKER_ID = 0x07;

  /** Manual test begin marker event Id */
  public static final int MANUAL_TEST_BEGIN_MARKER_ID = 0x08;

  /** Manual test case begin marker event Id */
  public static final int MANUAL_TEST_CASE_BEGIN_MARKER_ID = 0x09;

  /** Manual test case end marker event Id */
  public static final int MANUAL_TEST_CASE_END_MARKER_ID = 0x0A;

  public static final int RUNTIME_TEST_INFO_ID = 0x0B;

  public static final int TEST_SKIPPED_MARKER_ID = 0x0C;

  public static final int SUITE_BEGIN_MARKER_ID = 0x0D;

  public static final int SUITE_END_MARKER_ID = 0x0E;

  public static final int JACOCO_BINARY_COVERAGE = 0x0F;

  /** Covered line event type */
  public static final EventType COVERED_LINE = new EventType(COVERED_LINE_ID);

  /** End data marker event type */
  public static final EventType END_DATA_MARKER = new EventType(END_DATA_MARKER_ID);

  /** Test begin marker event type */
  public static final EventType TEST_BEGIN_MARKER = new EventType(TEST_BEGIN_MARKER_ID);

  /** Test end marker event type */
  public static final EventType TEST_END_MARKER = new EventType(TEST_END_MARKER_ID);

  /** Before marker event type */
  public static final EventType BEFORE_BEGIN_MARKER = new EventType(BEFORE_BEGIN_MARKER_ID);

  /** Before class event marker */
  public static final EventType BEFORE_CLASS_BEGIN_MARKER = new EventType(BEFORE_CLASS_BEGIN_MARKER_ID);

  /** After class event marker */
  public static final EventType AFTER_CLASS_BEGIN_MARKER = new EventType(AFTER_CLASS_BEGIN_MARKER_ID);

  /** Manual test begin marker event type */
  public static final EventType MANUAL_TEST_BEGIN_MARKER = new EventType(MANUAL_TEST_BEGIN_MARKER_ID);

  /** Manual test case begin marker event type */
  public static final EventType MANUAL_TEST_CASE_BEGIN_MARKER = new EventType(MANUAL_TEST_CASE_BEGIN_MARKER_ID);

  /** Manual test case end marker event type */
  public static final EventType MANUAL_TEST_CASE_END_MARKER = new EventType(MANUAL_TEST_CASE_END_MARKER_ID);

  /** Runtime test info event type */
  public static final EventType RUNTIME_TEST_INFO = new EventType(RUNTIME_TEST_INFO_ID);

  /** Test skipped marker event type */
  public static final EventType TEST_SKIPPED_MARKER = new EventType(TEST_SKIPPED_MARKER_ID);

  public static final EventType SUITE_BEGIN_MARKER = new EventType(SUITE_BEGIN_MARKER_ID);

  public static final EventType SUITE_END_MARKER = new EventType(SUITE_END_MARKER_ID);

  public static final EventType JACOCO_BINARY_COVERAGE_MARKER = new EventType(JACOCO_BINARY_COVERAGE);

  /**
   * Returns eventID
   * 
   * @return eventID
   */
  public int getEventId() {
    return _eventId;
  }
}
