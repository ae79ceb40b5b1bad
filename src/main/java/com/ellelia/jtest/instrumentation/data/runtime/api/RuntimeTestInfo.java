package com.ellelia.jtest.instrumentation.data.runtime.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Runtime test info value object. 
 */
public class RuntimeTestInfo implements IRuntimeTestInfo {

  /** Serial version UID */
  private static final long serialVersionUID = 1L;
  
  private long _classId;

  /**
   * Constructs runtime test info object.
   * 
   * @param classId
   *          id of class which contains covered line.
   */
  public RuntimeTestInfo(long classId) {
    super();
    _classId = classId;
  }

  /**
   * Returns id of class which contains covered line.
   * 
   * @return id of class
   */
  @Override
  public long getClassId() {
    return _classId;
  }

  @Override
  public EventType getEventType() {
    return EventType.RUNTIME_TEST_INFO;
  }
  
  private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
    // Currently implementation support only the VERSION '1'.
    ois.readShort();
    _classId = ois.readLong();
  }

  private void writeObject(ObjectOutputStream oos) throws IOException {
    oos.writeShort(VERSION);
    oos.writeLong(_classId);
  }

}
