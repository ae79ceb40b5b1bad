/*
 * Reads back objects that Java serialization wrote to a single file. init opens the stream,
 * read(Class) collects objects into an array until it meets a null, an end-of-stream marker or the
 * end of the file, and finish closes the stream. read needs a successful init first, because it
 * uses the stream that init creates.
 */
package zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.java;

import com.ellelia.jtest.instrumentation.data.api.IEndStreamMarker;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.IDeserializer;
import zenvador.com.parasoft.jtest.instrumentation.util.FileUtil;
import zenvador.com.parasoft.jtest.instrumentation.util.Helper;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

public class JavaDeserializer implements IDeserializer {

  private ObjectInputStream _inputStream = null;
  private final File _input;
  
  public JavaDeserializer (File input){
    RuntimeLogger.info("Create JavaDeserializer for: " + input.getAbsolutePath());
    _input = input;
  }
  
  public void finish() {
    Helper.close(_inputStream);
  }

  @Override
  public boolean init() {
    // An unreadable input returns false without opening anything, so the stream stays null.
    if(!FileUtil.isReadable(_input)){
      return false;
    }
    
    FileInputStream fileInputStream = null;
    try {
      fileInputStream = new FileInputStream(_input);
      // The ObjectInputStream constructor reads the stream header, so an empty or truncated file
      // fails here with an IOException and init returns false.
      _inputStream = new ObjectInputStream(fileInputStream);
      return true;
    } catch (FileNotFoundException fnfe) {
      RuntimeLogger.error(fnfe);
      Helper.close(fileInputStream);
      Helper.close(_inputStream);
    } catch (IOException ioe) {
      RuntimeLogger.error(ioe);
      Helper.close(fileInputStream);
      Helper.close(_inputStream);
    }
    return false;
  }

  @Deprecated
  public Serializable read() {
    throw new RuntimeException("Invalid usage of this deserializer, specify the class to read");
  }

  @SuppressWarnings("unchecked")
  public <T> T[] read(final Class<T> clazzName) {
    final List<T> result = new ArrayList<>();
    try {
      Object object = _inputStream.readObject();
      // Neither the null nor the marker is added to the result, and the marker is consumed from
      // the stream.
      while (object != null && !(object instanceof IEndStreamMarker)) {
        result.add((T) object);
        object = _inputStream.readObject();
      }
      // Array.newInstance builds an array of the requested component type, because a generic T[]
      // cannot be created directly. For example, three objects read with Foo.class yield a Foo[3].
      // The cast to T is unchecked, so an object of another type only fails here, when toArray
      // throws ArrayStoreException.
      return result.toArray((T[]) Array.newInstance(clazzName, result.size()));
    } 
    catch (EOFException eof) {
      // end of file
      return result.toArray((T[]) Array.newInstance(clazzName, result.size()));
    } 
    catch (IOException | ClassNotFoundException ioe) {
      RuntimeLogger.error(ioe);
    }

    // Any other I/O or class-lookup failure is logged, the objects read so far are dropped, and
    // the method returns null.
    return null;
  }
}
