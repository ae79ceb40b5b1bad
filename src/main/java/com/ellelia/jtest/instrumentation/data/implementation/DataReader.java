/*
 * Reads instrumentation data from a file. init checks that the file is non-null, exists and is
 * readable; on the first failed check it logs an error and returns false. If all checks pass, it
 * creates a deserializer for the file, reader ids and version through SerializersFactory and
 * returns that deserializer's own init result. read, readObject and finish then delegate to that
 * same deserializer.
 */
package com.ellelia.jtest.instrumentation.data.implementation;

import com.ellelia.jtest.instrumentation.data.api.IDataReader;
import com.ellelia.jtest.instrumentation.data.implementation.serializer.IDeserializer;
import com.ellelia.jtest.instrumentation.data.implementation.serializer.SerializersFactory;

import java.io.File;
import java.io.Serializable;

import zenvador.com.parasoft.jtest.instrumentation.util.FileUtil;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

/**
 * The DataReader class represents the default implementation of the {@link IDataReader} interface
 * used in the data input/output context in the instrumentation framework.
 */
public class DataReader implements IDataReader
{
  private final File _source;
  /**
   * Stays null until init passes all file checks, so read, readObject and finish need a prior init
   * call that reached the factory call.
   */
  private IDeserializer _deserializer = null;

  private String[] _readerIds;

  private int _readerVersion;

  public DataReader(File source, String[] readIds, int readVersion)
  {
    _source = source;
    _readerIds = readIds;
    _readerVersion = readVersion;
  }

  @Override
  public void finish()
  {
    _deserializer.finish();
  }

  @Override
  public boolean init()
  {
    if (_source == null)
    {
      RuntimeLogger.error("Cannot read instrumentation data, given file is null!");
      return false;
    }
    if (!_source.exists())
    {
      RuntimeLogger.error(
          new StringBuilder("Cannot read instrumentation data, file not exists: ")
              .append(_source.getPath()).toString());
      return false;
    }
    if (!FileUtil.isReadable(_source))
    {
      RuntimeLogger.error(
          new StringBuilder("Cannot read instrumentation data, file cannot be read: ")
              .append(_source.getPath()).toString());
      return false;
    }
    // The ids and version are passed exactly as given to the constructor, with no checks on them
    // here.
    _deserializer = SerializersFactory.createDeserializer(_source, _readerIds, _readerVersion);
    return _deserializer.init();
  }

  @Override
  public Serializable read()
  {
    return _deserializer.read();
  }

  @Override
  public <T> T[] readObject(Class<T> clazz)
  {
    return _deserializer.read(clazz);
  }
}
