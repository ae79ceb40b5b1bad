/*
 * Runtime event marking the end of a manual test case by its id; custom serialization writes a
 * short VERSION header, then the id as modified UTF-8.
 */
package com.ellelia.jtest.instrumentation.data.runtime.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ManualTestCaseEndMarker implements IManualTestCaseEndMarker {

  /** Serial version UID */
  private static final long serialVersionUID = -39599787466671742L;

  private String _testCaseId;

  /**
   * Constructor.
   * 
   * @param testCaseId
   *          test case id
   */
  public ManualTestCaseEndMarker(String testCaseId) {
    super();
    _testCaseId = testCaseId;
  }

  @Override
  public EventType getEventType() {
    return EventType.MANUAL_TEST_CASE_END_MARKER;
  }

  @Override
  public String getTestCaseId() {
    return _testCaseId;
  }

  /**
   * Reads in writeObject's order: the version short is ignored, then the id is restored.
   */
  private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
    // Currently implementation support only the VERSION '1'.
    ois.readShort();
    _testCaseId = ois.readUTF();
  }

  /**
   * writeUTF rejects a null id with NullPointerException, and an encoded id longer than 65535
   * bytes with UTFDataFormatException.
   */
  private void writeObject(ObjectOutputStream oos) throws IOException {
    oos.writeShort(VERSION);
    oos.writeUTF(_testCaseId);
  }

}
