/*
 * Appends objects as pretty-printed JSON, each followed by a comma, to a file that begins with a
 * one-line header object holding a serializer id and version. The constructor writes the header
 * only when the file is missing or empty, so later runs add to the existing content. `init`
 * creates the mapper and an appending writer that `write`, `flush` and `finish` use, so `init`
 * must come first.
 */
package com.ellelia.jtest.instrumentation.data.implementation.serializer.pjson;

import com.ellelia.jtest.instrumentation.data.implementation.serializer.ISerializer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import zenvador.com.fasterxml.jackson.core.JsonFactory;
import zenvador.com.fasterxml.jackson.core.JsonProcessingException;
import zenvador.com.fasterxml.jackson.databind.ObjectMapper;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

public class PJSONSerializer implements ISerializer
{
	private final File			_output;
	private ObjectMapper		mapper;
	FileWriter					fileWriter;

	public PJSONSerializer( File output_p, String serializeID_p, int serializeVersion_p )
	{
		_output = output_p;
		// An existing but empty file counts as new and gets the header.
		boolean exists = Files.exists( output_p.toPath( ) ) && output_p.length( ) > 0;
		if( !exists )
		{
			// With id x and version 2 this gives `{"serializer":"x","version":2},` plus a line
			// separator. `PJSONDeserializer` skips the header by searching for that "}," ending.
			String header = "{\"serializer\":\"" + serializeID_p + "\",\"version\":" + serializeVersion_p + "},"
					+ System.lineSeparator( );
			try
			{
				Files.write( output_p.toPath( ), header.getBytes( StandardCharsets.UTF_8 ) );
			}
			catch( IOException e )
			{
				// A failed header write is only logged, so `init` can still succeed and records
				// are then appended without a header.
				RuntimeLogger.warn( e );
			}
		}
	}

	public void finish( )
	{
		try
		{
			fileWriter.close( );
		}
		catch( IOException e )
		{
			RuntimeLogger.error( e );
		}
	}

	public void flush( )
	{
		try
		{
			fileWriter.flush( );
		}
		catch( IOException e )
		{
			RuntimeLogger.error( e );
		}
	}

	public boolean init( )
	{
		mapper = new ObjectMapper( new JsonFactory( ) );

		try
		{
			// Append mode keeps the header and any records from earlier runs.
			fileWriter = new FileWriter( _output, true );
			return true;
		}
		catch( IOException e )
		{
			RuntimeLogger.warn( e );
		}
		return false;
	}

	public void write( Serializable object_p )
	{
		try
		{
			String jsonString = mapper.writerWithDefaultPrettyPrinter( ).writeValueAsString( object_p );
			fileWriter.write( jsonString );
			// Every record, the last included, gets a trailing comma, which `PJSONDeserializer`
			// removes before parsing.
			fileWriter.write( "," );
		}
		catch( JsonProcessingException e )
		{
			RuntimeLogger.warn( e );
		}
		catch( IOException e )
		{
			RuntimeLogger.warn( e );
		}
	}

}
