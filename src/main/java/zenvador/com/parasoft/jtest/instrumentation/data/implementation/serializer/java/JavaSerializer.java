/*
 * Writes objects to a single file with Java serialization through a buffered stream. init opens
 * the file, write appends one object, flush pushes buffered bytes to disk, and finish closes the
 * stream. Write and flush failures are logged rather than thrown.
 */
package zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.java;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.ISerializer;
import zenvador.com.parasoft.jtest.instrumentation.util.FileUtil;
import zenvador.com.parasoft.jtest.instrumentation.util.Helper;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

public class JavaSerializer implements ISerializer {

  private final File _output;
  private ObjectOutputStream _outputStream = null;
  private int _iResetCounter = 0;
  
  /**
   * The lock is static, so writes from every instance are serialized against each other, not only
   * writes to the same file.
   */
  private static final Object _LOCK = new Object();

  public JavaSerializer(File output) {
    RuntimeLogger.info("Create JavaSerializer for: " + output.getAbsolutePath());
    _output = output;
  }

  public void finish() {
    Helper.close(_outputStream);
  }

  public boolean init() {
    
    if(!FileUtil.isWritable(_output)){
      RuntimeLogger.error("File " + _output.getPath() + " has no write permissions!");
      return false;
    }

    try {
      FileOutputStream os = new FileOutputStream(_output);
      BufferedOutputStream bos = new BufferedOutputStream(os);
      // The ObjectOutputStream constructor writes the stream header at once, and
      // JavaDeserializer's ObjectInputStream expects that header.
      _outputStream = new ObjectOutputStream(bos);
      return true;
    } catch (FileNotFoundException e) {
      RuntimeLogger.error(e);
      Helper.close(_outputStream);
    } catch (IOException e) {
      RuntimeLogger.error(e);
      Helper.close(_outputStream);
    }

    return false;
  }
  
  public void flush(){
    try {
      // This needs a successful init, because the stream is null until init creates it.
      _outputStream.flush();
    } catch (IOException e) {
      RuntimeLogger.error(e);
    }
  }

  public void write(Serializable object) {
    try {
      synchronized (_LOCK) {
        _outputStream.writeObject(object);
        ++_iResetCounter;
        // The counter reaches 1001 on the 1001st write, so a reset happens after every 1001
        // objects. After a reset, objects already written are sent again in full instead of as
        // back-references.
        if(_iResetCounter > 1000){
          // periodically reset the stream's table of already written objects
          _iResetCounter = 0;
          _outputStream.reset();
        }
      }
    } catch (IOException e) {
      RuntimeLogger.error(e);
    }
  }

}
