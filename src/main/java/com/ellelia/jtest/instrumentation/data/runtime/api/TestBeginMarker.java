package com.ellelia.jtest.instrumentation.data.runtime.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Begin test marker. Informs about the beginning of a test with passed ID in the given stream.
 */
public class TestBeginMarker implements ITestBeginMarker {

  /** Serial version UID */
  private static final long serialVersionUID = 1L;

  private String testId;

  private ETestingFrameworkID frameworkId;

  /**
   * Constructor.
   * 
   * @param testIdParam  test id
   */
  public TestBeginMarker(String testIdParam) {
    this(testIdParam, ETestingFrameworkID.UNKNOWN);
  }

  public TestBeginMarker(String testIdParam, ETestingFrameworkID testingFrameworkID) {
    super();
    testId = testIdParam;
    frameworkId = testingFrameworkID;
  }

  @Override
  public EventType getEventType() {
    return EventType.TEST_BEGIN_MARKER;
  }

  @Override
  public String getTestId() {
    return testId;
  }

  private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
    // Currently implementation support only the VERSION '1'.
    ois.readShort();
    testId = ois.readUTF();
    frameworkId = ETestingFrameworkID.getByOrdinal(ois.readInt());
  }

  private void writeObject(ObjectOutputStream oos) throws IOException {
    oos.writeShort(VERSION);
    oos.writeUTF(testId);
    oos.writeInt(frameworkId.ordinal());
  }

  @Override
  public ETestingFrameworkID getTestingFrameworkID() {
    return frameworkId;
  }
}
