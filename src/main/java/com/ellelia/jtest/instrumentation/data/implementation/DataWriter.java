package com.ellelia.jtest.instrumentation.data.implementation;

import com.ellelia.jtest.instrumentation.data.api.ISerializableData;
import com.ellelia.jtest.instrumentation.data.api.IWriter;
import com.ellelia.jtest.instrumentation.data.implementation.serializer.ISerializer;
import com.ellelia.jtest.instrumentation.data.implementation.serializer.SerializersFactory;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

import zenvador.com.parasoft.jtest.instrumentation.util.FileUtil;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

/**
 * The DataWriter class represents the default implementation of the {@link IWriter} interface used
 * in the data input/output context in the instrumentation framework.
 */
public class DataWriter implements IWriter<ISerializableData>
{
  private final File _target;
  private final SerializersFactory.SERIALIZER _serializerType;
  private final boolean _autoFlush;
  private ISerializer _serializer = null;
  private String _writerId;
  private int _writerVersion;

  private static final ReentrantLock _writeLock = new ReentrantLock();

  /**
   * The DataWriter instance default constructor.
   * @param target a target file source. Can be null but then the initialization fails.
   * @param writerId A writer identifier used during reading/writing to this DataWriter file source.
   * Cannot be null.
   * @param writerVersion is the current DataWriter used version.
   */
  public DataWriter(File target, String writerId, int writerVersion)
  {
    this(target, SerializersFactory.SERIALIZER.getDefault(), writerId, writerVersion, true);
  }

  /**
   * The DataWriter instance constructor that enables strategy pattern for providing the data
   * serialization format.
   * @param target a target file source. Can be null but then the initialization fails.
   * @param serializerType a serialization method for data serialization format.
   * @param writerId A writer identifier used during reading/writing to this DataWriter file source.
   * Cannot be null.
   * @param writerVersion is the current DataWriter used version.
   * @see com.ellelia.jtest.instrumentation.data.implementation.serializer.SerializersFactory.SERIALIZER for
   * the supported serialization types
   */
  public DataWriter(File target, SerializersFactory.SERIALIZER serializerType, String writerId, int writerVersion)
  {
    this(target, serializerType, writerId, writerVersion, true);
  }

  /**
   * The full constructor for DataWriter class.
   * @param target target a target file source. Can be null but then the initialization fails.
   * @param serializerType a serialization method for data serialization format. If null, the
   * default one is used.
   * @param writerId A writer identifier used during reading/writing to this DataWriter file source.
   * Cannot be null.
   * @param writerVersion is the current DataWriter used version.
   * @param autoFlush sets this writer data flush mode on every data write or only when the data
   * stream is finishing.
   */
  public DataWriter(File target, SerializersFactory.SERIALIZER serializerType, String writerId, int writerVersion,
      boolean autoFlush)
  {
    _target = target;
    _writerId = writerId;
    _writerVersion = writerVersion;
    _serializerType = serializerType == null ? SerializersFactory.SERIALIZER.getDefault() : serializerType;
    this._autoFlush = autoFlush;
  }

  @Override
  public void finish()
  {
    _serializer.finish();
  }

  @Override
  public boolean init()
  {
    if (_target == null)
    {
      RuntimeLogger.error("Cannot write instrumentation data, given file is null!");
      return false;
    }
    if (!FileUtil.isWritable(_target))
    {
      RuntimeLogger.error(
          new StringBuilder("Cannot read instrumentation data, file cannot be written: ")
              .append(_target.getPath()).toString());
      return false;
    }
    _serializer = SerializersFactory.createSerializer(_serializerType, _target, _writerId, _writerVersion);
    return _serializer.init();
  }

  @Override
  public void save(ISerializableData dataObject)
  {
    _writeLock.lock();
    try
    {
      _serializer.write(dataObject);
      if (_autoFlush)
      {
        _serializer.flush();
      }
    }
    finally
    {
      _writeLock.unlock();
    }
  }
}
