package com.ellelia.jtest.instrumentation.data.api;

/**
 * The IWriter represents a source of data serialization.
 * @param <T> The type of the saved objects.
 */
public interface IWriter<T> extends IStreamer
{
  /**
   * Save an object to the writer source.
   * @param oData An object to serialize to the data source.
   */
  public void save(T oData);
}
