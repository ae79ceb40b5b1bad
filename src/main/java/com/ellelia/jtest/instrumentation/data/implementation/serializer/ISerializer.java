package com.ellelia.jtest.instrumentation.data.implementation.serializer;

import java.io.Serializable;

/**
 * Helper interface for writing to file
 */
public interface ISerializer {

	/**
	 * @return initialized and ready to write to serializer.
	 */
	boolean init();

	/**
	 * Write to serializer.
	 * @param object - object to write
	 */
	void write(Serializable object);

	/**
	 * Finish intercepting, cleanup.
	 */
	void finish();

	/**
	 * Flushes - writes data to a stream without closing it.
	 */
	void flush();
}
