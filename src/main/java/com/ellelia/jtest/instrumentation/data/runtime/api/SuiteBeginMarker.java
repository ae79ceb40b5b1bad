/*
 * Runtime event marking the start of a suite by its id; custom serialization stores a short
 * VERSION header, then the id as modified UTF-8.
 */
package com.ellelia.jtest.instrumentation.data.runtime.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SuiteBeginMarker implements ISuiteBeginMarker {

  /** Serial version UID */
  private static final long serialVersionUID = 1L;

  private String suiteId;

  /**
   * Constructor.
   * 
   * @param suiteId
   *          suite id
   */
  public SuiteBeginMarker(String suiteId) {
    super();
    this.suiteId = suiteId;
  }

  @Override
  public String getSuiteId() {
    return suiteId;
  }

  @Override
  public EventType getEventType() {
    return EventType.SUITE_BEGIN_MARKER;
  }

  /**
   * The version short must be consumed before readUTF, although its value is ignored.
   */
  private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
    // Currently implementation support only the VERSION '1'.
    ois.readShort();
    suiteId = ois.readUTF();
  }

  /**
   * A null suiteId makes writeUTF throw NullPointerException, so such a marker cannot be
   * serialized.
   */
  private void writeObject(ObjectOutputStream oos) throws IOException {
    oos.writeShort(VERSION);
    oos.writeUTF(suiteId);
  }

}
