/*
 * Reads files in the layout `PJSONSerializer` writes: a header object ending in "}," followed by
 * JSON objects that each end with a comma. The file text is cut and wrapped in brackets to form
 * one JSON array, which Jackson maps to an array of the requested class. `init` and `finish` do
 * nothing.
 */
package com.ellelia.jtest.instrumentation.data.implementation.serializer.pjson;

import com.ellelia.jtest.instrumentation.data.implementation.serializer.IDeserializer;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.nio.file.Files;

import zenvador.com.fasterxml.jackson.core.JsonFactory;
import zenvador.com.fasterxml.jackson.databind.ObjectMapper;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

public class PJSONDeserializer implements IDeserializer
{

	private final File	input;

	public PJSONDeserializer( File input )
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
			StringBuilder sb = new StringBuilder( );
			sb.append( "[" );

			String fileContent = new String( Files.readAllBytes( input.toPath( ) ) );
			// Keeps the text after the first "}," so the header line is dropped. If "}," is
			// absent, `indexOf` returns -1 and only the first character is dropped.
			fileContent = fileContent.substring( fileContent.indexOf( "}," ) + 2 );

			int commaIndex = 0;
			// Scans from the end for the last comma, which is the separator after the final
			// record. For example, `{"a":1},{"a":2},` is cut to `{"a":1},{"a":2}` and becomes
			// `[{"a":1},{"a":2}]`. If no comma is found before index 0, `commaIndex` stays 0,
			// giving "[]" and an empty array.
			for( int i = fileContent.length( ) - 1; i > 0; i-- )
			{
				if( fileContent.charAt( i ) == ',' )
				{
					commaIndex = i;
					break;
				}
			}

			sb.append( fileContent.substring( 0, commaIndex ) );

			sb.append( "]" );
			return (T[])objectMapper.readValue( sb.toString( ), Array.newInstance( clazzName_p, 0 ).getClass( ) );
		}
		catch( IOException e )
		{
			RuntimeLogger.error( e );
		}

		return null;
	}
}
