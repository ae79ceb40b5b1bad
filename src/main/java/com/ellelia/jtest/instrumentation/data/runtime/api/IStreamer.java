package com.ellelia.jtest.instrumentation.data.runtime.api;

import zenvador.com.parasoft.jtest.common.basic.exceptions.DataFileException;

public interface IStreamer {

  /**
   * Init runtime data stream.
   * 
   * @return <code>true</code> if the stream was initialized correctly
   * @throws DataFileException if the stream couldn't be initialized
   */
  public abstract boolean init() throws DataFileException;

  /**
   * Finish work with runtime data stream.
   */
  public abstract void finish();

}
