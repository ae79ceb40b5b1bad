package com.ellelia.jtest.instrumentation.data.api;

import java.io.Serializable;

/**
 * The IDataReader interface represents inflight(incoming data stream) reading of the
 * {@link ISerializableData} items.
 */
public interface IDataReader extends IStreamer
{

  /**
   * Reads single {@link ISerializableData} object from the {@link IDataReader} streaming source.
   * Each next call of this method will fetch the {@link ISerializableData} object. To determine the
   * end of stream, you can check if return value is an instance of {@link IEndStreamMarker}.
   * @return A next {@link ISerializableData} object or null if nothing can be read. If end of
   * stream is reached, it returns {@link IEndStreamMarker} instance.
   */
  public Serializable read();

  /**
   * Reads an array of objects of a given type.
   * @param clazz A class of a objects.
   * @return An array of the read objects.
   */
  public <T> T[] readObject(Class<T> clazz);
}
