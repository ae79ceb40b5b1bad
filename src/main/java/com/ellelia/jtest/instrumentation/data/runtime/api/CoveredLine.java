package com.ellelia.jtest.instrumentation.data.runtime.api;

import java.util.Objects;

/**
 * Value object class. Covered line key object.
 */
public class CoveredLine implements ICoveredLine {

  /** Serial version UID */
  private static final long serialVersionUID = 1L;

  private final long _classId;
  private final int _lineNumber;
  /**
   * Transient, so it reads as 0 after deserialization, and hashCode then recomputes from the two
   * id fields.
   */
  private transient final int _hashCode;

  /**
   * Constructs covered line object.
   * 
   * @param classId
   *          id of class which contains covered line.
   * @param lineNumber
   *          line number.
   */
  public CoveredLine(long classId, int lineNumber) {
    super();
    _classId = classId;
    _lineNumber = lineNumber;
    _hashCode = Objects.hash(_classId, _lineNumber);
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
    return EventType.COVERED_LINE;
  }

  /**
   * Returns line number.
   * 
   * @return line number
   */
  @Override
  public int getLine() {
    return _lineNumber;
  }

  @Override
  public boolean equals(Object obj) {
    // Any CoveredLine subclass with the same class id and line is equal. Other types fail the cast
    // and return false.
    if (obj == null) {
      return false;
    }
    try {
      CoveredLine key = (CoveredLine) obj;
      return key._classId == this._classId && key._lineNumber == this._lineNumber;
    } catch (ClassCastException e) {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return _hashCode != 0 ? _hashCode : Objects.hash(_classId, _lineNumber); // a deserialized line has no cached hash
  }

  @Override
  public String toString() {
    return "CoveredLine[classId=" + getClassId() + ",line=" + getLine() + "]";
  }
}
