/*
 * Reads back objects that were written with Java serialization. `init` opens an
 * `ObjectInputStream` over the input file, `read(Class)` pulls objects from that shared stream,
 * and `finish` closes it. `init` must succeed before `read`, because `read` uses the stream
 * directly. The no-argument `read` always throws, so callers must pass the element class.
 */
package com.ellelia.jtest.instrumentation.data.implementation.serializer.java;

import com.ellelia.jtest.instrumentation.data.api.IEndStreamMarker;
import com.ellelia.jtest.instrumentation.data.implementation.serializer.IDeserializer;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import zenvador.com.parasoft.jtest.instrumentation.util.FileUtil;
import zenvador.com.parasoft.jtest.instrumentation.util.Helper;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

public class JavaDeserializer implements IDeserializer
{
	private final File				_input;

	private ObjectInputStream		_inputStream	= null;

	public JavaDeserializer( File output_p )
	{
		RuntimeLogger.info( "Create JavaDeserializer for: " + output_p.getAbsolutePath( ) );
		_input = output_p;
	}

	public void finish( )
	{
		Helper.close( _inputStream );
	}

	public boolean init( )
	{
		if( FileUtil.isReadable( _input ) )
		{
			FileInputStream fis = null;
			try
			{
				fis = new FileInputStream( _input );
				// The `ObjectInputStream` constructor reads the stream header, so an empty or
				// foreign file fails here with `IOException` and `init` returns false.
				_inputStream = new ObjectInputStream( fis );
				return true;
			}
			catch( FileNotFoundException fnfe )
			{
				RuntimeLogger.error( fnfe );
				Helper.close( fis );
				Helper.close( _inputStream );
			}
			catch( IOException ioe )
			{
				RuntimeLogger.error( ioe );
				Helper.close( fis );
				Helper.close( _inputStream );
			}
		}
		return false;
	}

	@Deprecated
	public Serializable read( )
	{
		throw new RuntimeException( "Invalid usage of this deserializer, specify the class to read" );
	}

	@SuppressWarnings( "unchecked" )
	public <T> T[ ] read( Class<T> clazzName )
	{
		List<T> result = new ArrayList<T>( );
		try
		{
			Object object = _inputStream.readObject( );
			// A null object or an `IEndStreamMarker` ends the batch, and the marker itself is not
			// added to the result.
			while( object != null && !( object instanceof IEndStreamMarker ) )
			{
				result.add( (T)object );
				object = _inputStream.readObject( );
			}
			// `Array.newInstance` yields a typed array, so three objects read with `String.class`
			// come back as a `String[3]` rather than an `Object[]`.
			T[ ] resultArray = (T[])Array.newInstance( clazzName, result.size( ) );
			return result.toArray( resultArray );
		}
		catch( EOFException eofexception )
		{
			T[ ] resultArray = (T[])Array.newInstance( clazzName, result.size( ) );
			return result.toArray( resultArray );
		}
		catch( IOException | ClassNotFoundException ioe )
		{
			// Other read or class-lookup errors are logged and give null, dropping any objects
			// already collected.
			RuntimeLogger.error( ioe );
		}
		return null;
	}

}
