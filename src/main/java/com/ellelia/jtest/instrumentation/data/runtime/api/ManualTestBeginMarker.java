package com.ellelia.jtest.instrumentation.data.runtime.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Begin manual test marker. Informs about the beginning of a manual test with passed ID in the given stream.
 */
public class ManualTestBeginMarker implements IManualTestBeginMarker {
  /** Serial version UID */
  private static final long serialVersionUID = 1L;

  private String testId;

  /**
   * Constructor.
   * 
   * @param testIdParam
   *          test id
   */
  public ManualTestBeginMarker(String testIdParam) {
    super();
    testId = testIdParam;
  }

  @Override
  public EventType getEventType() {
    return EventType.MANUAL_TEST_BEGIN_MARKER;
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
