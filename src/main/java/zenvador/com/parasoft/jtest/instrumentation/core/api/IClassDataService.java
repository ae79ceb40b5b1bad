/*
 * Declares a service that builds `IClassData` from a compiled class file, optionally computing a
 * checksum, and a checked exception for rejected files.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.api;

import com.ellelia.jtest.instrumentation.data.api.IClassData;

import java.io.File;

public interface IClassDataService {

  IClassData getClassData(File classFile, boolean calculateChecksum) throws InvalidFileException;

  class InvalidFileException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidFileException(String message) {
      super(message);
    }
  }
}
