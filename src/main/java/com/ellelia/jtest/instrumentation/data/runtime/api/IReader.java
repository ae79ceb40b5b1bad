package com.ellelia.jtest.instrumentation.data.runtime.api;

import java.io.File;

/**
 * Interface for reading runtime coverage data from file.
 */
public interface IReader extends IStreamer {

  /**
   * Read data stored in the file.
   * 
   * @return read data
   */
  public abstract IRuntimeEvent readData();

  /**
   * Returns <code>true</code> if read data is jacoco stream.
   * 
   * @return true if read data is jacoco stream
   */
  public abstract boolean isJacocoStream();
  
  /**
   * Returns input file.
   * 
   * @return input file
   */
  public abstract File getInputFile();

}
