/*
 * Reads instrumentation data from a file through a deserializer that SerializersFactory selects
 * from the file, the accepted reader ids and the version. Callers must run init, and only after it
 * returns true call read, readObject and finally finish.
 */
package zenvador.com.parasoft.jtest.instrumentation.data.implementation;

import com.ellelia.jtest.instrumentation.data.api.IDataReader;

import java.io.File;
import java.io.Serializable;

import zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.IDeserializer;
import zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.SerializersFactory;
import zenvador.com.parasoft.jtest.instrumentation.util.FileUtil;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

public class DataReader implements IDataReader {

    private final File _source;
    private IDeserializer _deserializer = null;
    private String[] _readerIds;
    private int _readerVersion;

    public DataReader(File source, String[] readIds, int readVersion) {
        this._source = source;
        this._readerIds = readIds;
        this._readerVersion = readVersion;
    }

    @Override
    public void finish() {
        _deserializer.finish();
    }

    @Override
    public boolean init() {
        // Each failed check logs an error and returns false without creating a deserializer.
        if( _source == null) {
            RuntimeLogger.error( "Cannot read instrumentation data, given file is null!");
            return false;
        }
        if( !_source.exists()) {
            RuntimeLogger.error( "Cannot read instrumentation data, file not exists: " + _source.getPath());
            return false;
        }
        if( !FileUtil.isReadable( _source)) {
            RuntimeLogger.error( "Cannot read instrumentation data, file cannot be read: " + _source.getPath());
            return false;
        }
        // The deserializer's own init decides the final result, so a file that passes these checks
        // can still fail here.
        _deserializer = SerializersFactory.createDeserializer( _source, _readerIds, _readerVersion);
        return _deserializer.init();
    }

    @Override
    public Serializable read() {
        return _deserializer.read();
    }

    @Override
    public <T> T[] readObject(Class<T> clazz) {
        return _deserializer.read( clazz);
    }
}
