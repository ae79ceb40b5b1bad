/*
 * Reads a file holding one JSON array with Jackson and maps it to an array of the requested class.
 * No stream is kept open, so `init` and `finish` do nothing and `read` can be called repeatedly.
 * The no-argument `read` always throws.
 */
package com.ellelia.jtest.instrumentation.data.implementation.serializer.json;

import com.ellelia.jtest.instrumentation.data.implementation.serializer.IDeserializer;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Array;

import zenvador.com.fasterxml.jackson.core.JsonFactory;
import zenvador.com.fasterxml.jackson.databind.ObjectMapper;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

public class JSONDeserializer implements IDeserializer
{

	private final File	input;

	public JSONDeserializer( File input )
	{
		this.input = input;
	}

	public void finish( )
	{
	}

	public boolean init( )
	{
		return true;
	}

	public Serializable read( )
	{
		throw new RuntimeException( "Invalid usage of this deserializer, specify the class to read" );
	}

	public <T> T[ ] read( Class<T> clazzName_p )
	{
		ObjectMapper objectMapper = new ObjectMapper( new JsonFactory( ) );
		try
		{
			// A zero-length array of the element class supplies the array type (for example
			// `Foo[].class`), which Jackson uses to bind each element. A read or parse failure is
			// logged and gives null.
			return (T[])objectMapper.readValue( input, Array.newInstance( clazzName_p, 0 ).getClass( ) );
		}
		catch( IOException e )
		{
			RuntimeLogger.error( e );
		}

		return null;
	}
}
