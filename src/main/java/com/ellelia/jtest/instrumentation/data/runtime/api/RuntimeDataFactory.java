package com.ellelia.jtest.instrumentation.data.runtime.api;

import java.io.File;
import java.io.IOException;

import zenvador.com.parasoft.jtest.common.basic.exceptions.DataFileException;
import zenvador.com.parasoft.jtest.instrumentation.data.runtime.implementation.Reader;
import zenvador.com.parasoft.jtest.instrumentation.data.runtime.implementation.ZipReader;

/**
 * Runtime data factory class.
 */
public class RuntimeDataFactory {

  /**
   * Returns new runtime data reader created based on passed file.
   * 
   * @param file input file
   * @return runtime data reader
   */
  public static IReader createReader(File file) throws DataFileException {
    try {
      return file.getName().endsWith(".zip") ? new ZipReader(file) : new Reader(file);
    } catch (IOException e) {
      throw new DataFileException("Failed to create runtime data reader, reason:" + e.getMessage(), e);
    }
  }

}
