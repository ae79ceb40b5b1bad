package com.ellelia.jtest.instrumentation.data.api;

/**
 * The IEndStreamMarker interface represents an ending marker(object) for the
 * {@link ISerializableData} serialized data. The implementations of the {@link IDataReader} should
 * return a {@link IEndStreamMarker} object, when the end of the data stream has been reached.
 */
public interface IEndStreamMarker extends ISerializableData
{

}
