/*
 * Streams serializable objects into one pretty-printed JSON array in a file through a Jackson
 * sequence writer. Call init first to open the file and start the array, then write each element
 * and flush as needed; finish ends the array and closes the output. I/O errors are logged, never
 * thrown.
 */
package com.ellelia.jtest.instrumentation.data.implementation.serializer.json;

import com.ellelia.jtest.instrumentation.data.implementation.serializer.ISerializer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;

import zenvador.com.fasterxml.jackson.core.JsonFactory;
import zenvador.com.fasterxml.jackson.core.JsonGenerator;
import zenvador.com.fasterxml.jackson.databind.ObjectMapper;
import zenvador.com.fasterxml.jackson.databind.SequenceWriter;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

public class JSONSerializer implements ISerializer
{

	private final File	_output;

	/**
	 * Stays null until init succeeds; write, flush and finish dereference it without a check.
	 */
	private SequenceWriter seqWriter;

	public JSONSerializer( File output_p )
	{
		_output = output_p;
	}

	public void finish( )
	{
		try
		{
			seqWriter.close( );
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
			seqWriter.flush( );
		}
		catch( IOException e )
		{
			RuntimeLogger.error( e );
		}
	}

	public boolean init( )
	{
		// Open JSON content is not closed automatically when the generator closes; the sequence
		// writer writes its own array end on close.
		ObjectMapper mapper = new ObjectMapper( new JsonFactory( ) ).configure( JsonGenerator.Feature.AUTO_CLOSE_JSON_CONTENT,
				false );

		FileWriter fileWriter;
		try
		{
			fileWriter = new FileWriter( _output );

			seqWriter = mapper.writerWithDefaultPrettyPrinter( ).writeValuesAsArray( fileWriter );
			return true;
		}
		catch( IOException e )
		{
			RuntimeLogger.warn( e );
		}

		// The file could not be opened, so the writer stays unset.
		return false;
	}

	public void write( Serializable object_p )
	{
		try
		{
			seqWriter.write( object_p );
		}
		catch( IOException e )
		{
			RuntimeLogger.warn( e );
		}
	}

}
