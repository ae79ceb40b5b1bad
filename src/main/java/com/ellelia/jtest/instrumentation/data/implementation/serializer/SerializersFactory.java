package com.ellelia.jtest.instrumentation.data.implementation.serializer;

import com.ellelia.jtest.instrumentation.data.implementation.serializer.java.JavaDeserializer;
import com.ellelia.jtest.instrumentation.data.implementation.serializer.java.JavaSerializer;
import com.ellelia.jtest.instrumentation.data.implementation.serializer.json.JSONDeserializer;
import com.ellelia.jtest.instrumentation.data.implementation.serializer.json.JSONSerializer;
import com.ellelia.jtest.instrumentation.data.implementation.serializer.pjson.PJSONDeserializer;
import com.ellelia.jtest.instrumentation.data.implementation.serializer.pjson.PJSONSerializer;

import java.io.File;

/**
 * Creates serializers and deserializers.
 */
public class SerializersFactory {

	public static IDeserializer createDeserializer(final File inputPath, final String[] serializeIDs, final int serializeVersion) {

		final SERIALIZER serializer = SERIALIZER.findByExtension(inputPath.getName());

		switch (serializer) {
			case JAVA:
				return new JavaDeserializer(inputPath);
			case JSON:
				return new JSONDeserializer(inputPath);
			case PJSON:
				return new PJSONDeserializer(inputPath);
			default:
				throw new IllegalArgumentException("Unknown type: " + serializer);
		}

	}

	/**
	 *
	 * @param serializer - serializer used for sending data
	 * @param outputPath - output file name without postfix, ie: com/ellelia/services/jtest/Sample
	 * @param serializeID - id for serialization (serialization identifies only needed for PJSON)
	 * @param serializeVersion - version of serialization (serialization version is only needed for PJSON)
	 * @return new serializer
	 */
	public static ISerializer createSerializer(final SERIALIZER serializer, final File outputPath, final String serializeID, final int serializeVersion) {

		switch (serializer) {
			case JAVA:
				return new JavaSerializer(outputPath);
			case JSON:
				return new JSONSerializer(outputPath);
			case PJSON:
				return new PJSONSerializer(outputPath, serializeID, serializeVersion);
			default:
				throw new IllegalArgumentException("Unknown type: " + serializer);
		}
	}

	public enum SERIALIZER {
		JAVA(".data"),
		JSON(".json"),
		PJSON(".pjson");

		public final String extension;

		SERIALIZER(final String extension) {
			this.extension = extension;
		}

		/**
		 * @return default deserializer in case none has been found
		 */
		public static SERIALIZER getDefault() {
			return JSON;
		}

		/**
		 * Parse filename to find serializer that match postfix, like a.pjson -> PJSON, b.json -> JSON
		 * If none have been found it returns default deserializer
		 *
		 * @param fileName - file name to check
		 * @return serializer or default
		 */
		public static SERIALIZER findByExtension(final String fileName) {
			//trailing digits are stripped before matching: ex a.json123 -> a.json
			final String fileNameToCheck = fileName.replaceAll("[0-9]*$", "");

			for (SERIALIZER serializer : values()) {
				if (fileNameToCheck.endsWith(serializer.extension)) {
					return serializer;
				}
			}
			return getDefault();
		}

		public static SERIALIZER findBySerializerName(final String name) {
			for (SERIALIZER serializer : values()) {
				if (serializer.name().equalsIgnoreCase(name)) {
					return serializer;
				}
			}
			return getDefault();
		}
	}
}
