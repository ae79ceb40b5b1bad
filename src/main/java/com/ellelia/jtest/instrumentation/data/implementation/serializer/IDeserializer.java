package com.ellelia.jtest.instrumentation.data.implementation.serializer;

import java.io.Serializable;

/**
 * Helper interface for reading from file
 */
public interface IDeserializer {

	/**
	 * @return initialized and ready to read serializer.
	 */
	boolean init();

	/**
	 * @return serializable data, or null
	 */
	@Deprecated
	Serializable read();
	
	/**
	 * @return array of read objects of the given component type
	 */
	<T> T[] read(Class<T> componentType);

	/**
	 * Finish intercepting, cleanup.
	 */
	void finish();
}
