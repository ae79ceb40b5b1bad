package com.ellelia.jtest.instrumentation.data.runtime.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Test skipped marker. Informs about the skipping of a test with passed ID in the given stream.
 */
public class TestSkippedMarker implements ITestSkippedMarker {

  /** Serial version UID */
  private static final long serialVersionUID = 1L;

  private String testId;

  /**
   * Constructor.
   * 
   * @param testIdParam test id
   */
  public TestSkippedMarker(String testIdParam) {
    super();
    testId = testIdParam;
  }

  @Override
  public EventType getEventType() {
    return EventType.TEST_SKIPPED_MARKER;
  }

  @Override
  public String getTestId() {
    return testId;
  }

  private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
    // Currently implementation support only the VERSION '1'.
    ois.readShort();
    testId = ois.readUTF();
  }

  private void writeObject(ObjectOutputStream oos) throws IOException {
    oos.writeShort(VERSION);
    oos.writeUTF(testId);
  }
}
