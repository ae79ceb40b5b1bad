/*
 * Runtime event wrapping a JaCoCo coverage byte array, with custom serialization that writes a
 * short VERSION header before the array.
 */
package com.ellelia.jtest.instrumentation.data.runtime.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Jacoco binary coverage
 */
public class JacocoBinaryCoverage implements IJacocoBinaryCoverage {

  /** Serial version UID */
  private static final long serialVersionUID = 1L;

  /**
   * Set by the constructor or readObject and returned by getBinaryStream as the same array
   * reference.
   */
  private byte[] _binaryStream;

  /**
   * @param binaryStream binary stream with coverage data
   */
  public JacocoBinaryCoverage(byte[] binaryStream) {
    super();
    _binaryStream = binaryStream;
  }

  @Override
  public EventType getEventType() {
    return EventType.JACOCO_BINARY_COVERAGE_MARKER;
  }

  @Override
  public byte[] getBinaryStream() {
    return _binaryStream;
  }

  /**
   * The version short is read and discarded, so every version is accepted, but it must be consumed
   * first to match writeObject's order.
   */
  private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
    // Currently implementation support only the VERSION '1'.
    ois.readShort();
    _binaryStream = (byte[]) ois.readObject();
  }

  private void writeObject(ObjectOutputStream oos) throws IOException {
    oos.writeShort(VERSION);
    oos.writeObject(_binaryStream);
  }

}
