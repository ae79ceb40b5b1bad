package com.ellelia.jtest.instrumentation.data.api;

/**
 * The WORK_MODE represents possible work modes for an instrumentation data.
 */
public enum WORK_MODE
{
  /**
   * write mode enables data serialization to a file defined with a data write task. This mode
   * lock's a stream source(file) during the streaming operations.
   */
  WRITE,
  /**
   * read mode enables data deserialization from a file defined with a data read task. This mode
   * works on shared file source(eg. in read descriptor mode)
   */
  READ
}
