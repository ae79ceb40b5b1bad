/*
 * Builds data readers and writers over files, handing each out only when its init() call succeeds
 * and returning null otherwise. The writer overloads all funnel into the five-argument
 * createWriter. Along the way they fill in a default serializer, the id "id", version 1, and an
 * auto-flush flag. Callers must check every result for null.
 */
package zenvador.com.parasoft.jtest.instrumentation.data.util;

import com.ellelia.jtest.instrumentation.data.api.IDataReader;
import com.ellelia.jtest.instrumentation.data.api.IWriter;
import com.ellelia.jtest.instrumentation.data.implementation.DataReader;
import com.ellelia.jtest.instrumentation.data.implementation.DataWriter;
import com.ellelia.jtest.instrumentation.data.implementation.serializer.SerializersFactory;
import com.ellelia.jtest.instrumentation.data.implementation.serializer.SerializersFactory.SERIALIZER;

import java.io.File;
import java.io.Serializable;

public class DataFactoryProvider {
	
	public static IDataReader createReader(File source, String[] staticIds, int metadataVersion) {
		IDataReader reader = new DataReader(source, staticIds, metadataVersion);
		// init() runs before the reader escapes, so a reader that failed to initialize is never
		// returned; null signals the failure instead.
		return reader.init() ? reader : null;
	}
	
	public static IWriter createWriter(File target) {
		// Defaults: SERIALIZER.getDefault(), serialize id "id", serialize version 1, and
		// auto-flush off through the next overload.
		return createWriter(target, SerializersFactory.SERIALIZER.getDefault(), "id", 1);
	}	
	public static IWriter createWriter(File target, SERIALIZER serializer, String serializeID, int serializeVersion) {
		return createWriter(target, serializer, serializeID, serializeVersion, false);
	}
	
	/**
	 * Identical to the four-argument createWriter except that autoFlush is passed as true.
	 */
	public static IWriter createAutoFlushWriter(File target, SERIALIZER serializer, String serializeID, int serializeVersion) {
		return createWriter(target, serializer, serializeID, serializeVersion, true);		
	}
	
	public static IWriter createWriter(File target, SERIALIZER serializer, String serializeID, int serializeVersion, boolean autoFlush) {
		IWriter writer = new DataWriter(target, serializer, serializeID, serializeVersion, autoFlush);
		// As with the reader, a false init() discards the writer and yields null.
		return writer.init() ? writer : null;			
	}	
	
	/**
	 * Reader whose reads both return null, whose finish does nothing and whose init reports
	 * failure.
	 */
	private static class EmptyDataReader implements IDataReader {

		@Override
		public <T> T[] readObject(Class<T> clazz) {
			return null;
		}

		@Override
		public Serializable read() {
			return null;
		}

		@Override
		public void finish() {
		}

		@Override
		public boolean init() {
			return false;
		}			
	}
}
