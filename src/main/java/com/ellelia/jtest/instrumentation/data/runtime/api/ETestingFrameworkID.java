/*
 * Identifies which testing framework produced runtime data, with a lookup back from a stored
 * ordinal.
 */
package com.ellelia.jtest.instrumentation.data.runtime.api;

import java.io.Serializable;

public enum ETestingFrameworkID implements Serializable {

  UNKNOWN, JUNIT3, JUNIT4, JUNIT5;

  /**
   * Any value that matches no JUnit constant falls through to UNKNOWN, including negatives and
   * out-of-range numbers.
   */
  public static ETestingFrameworkID getByOrdinal(int readInt) {
    if (JUNIT3.ordinal() == readInt) {
      return JUNIT3;
    } else if (JUNIT4.ordinal() == readInt) {
      return JUNIT4;
    } else if (JUNIT5.ordinal() == readInt) {
      return JUNIT5;
    }
    return UNKNOWN;
  }

}
