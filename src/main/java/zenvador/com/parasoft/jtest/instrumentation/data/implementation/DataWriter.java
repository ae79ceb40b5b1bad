/*
 * Writes serializable instrumentation data objects to a target file through a serializer that
 * SerializersFactory creates by type. init must return true before save or finish is called; each
 * save writes one object under a lock and, by default, flushes right after.
 */
package zenvador.com.parasoft.jtest.instrumentation.data.implementation;

import com.ellelia.jtest.instrumentation.data.api.ISerializableData;
import com.ellelia.jtest.instrumentation.data.api.IWriter;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

import zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.ISerializer;
import zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.SerializersFactory;
import zenvador.com.parasoft.jtest.instrumentation.util.FileUtil;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

public class DataWriter implements IWriter<ISerializableData> {

    private final File _target;
    private final SerializersFactory.SERIALIZER _serializerType;
    private final boolean _autoFlush;
    private ISerializer _serializer = null;
    private String _writerId;
    private int _writerVersion;

    public DataWriter(File target, String writerId, int writerVersion) {
        // Uses the factory's default serializer type with auto-flush on.
        this( target, SerializersFactory.SERIALIZER.getDefault(), writerId, writerVersion, true);
    }

    public DataWriter(File target, SerializersFactory.SERIALIZER serializerType, String writerId, int writerVersion) {
        this( target, serializerType, writerId, writerVersion, true);
    }

    public DataWriter(File target, SerializersFactory.SERIALIZER serializerType, String writerId, int writerVersion, boolean autoFlush) {
        this._target = target;
        this._writerId = writerId;
        this._writerVersion = writerVersion;
        // A null type falls back to the default, so this field is never null.
        this._serializerType = serializerType == null ? SerializersFactory.SERIALIZER.getDefault() : serializerType;
        this._autoFlush = autoFlush;
    }

    @Override
    public void finish() {
        this._serializer.finish();
    }

    @Override
    public boolean init() {
        if( _target == null) {
            RuntimeLogger.error( "Cannot write instrumentation data, given file is null!");
            return false;
        }
        // Unlike the reader, no existence check is made here; the FileUtil writability check alone
        // decides.
        if( !FileUtil.isWritable( _target)) {
            RuntimeLogger.error( "Cannot read instrumentation data, file cannot be written: " + _target.getPath());
            return false;
        }
        _serializer = SerializersFactory.createSerializer( _serializerType, _target, _writerId, _writerVersion);
        return _serializer.init();
    }

    /**
     * The lock is static, so saves from every DataWriter instance in the JVM run one at a time,
     * even when they target different files.
     */
    private static final ReentrantLock _writeLock = new ReentrantLock();
    @Override
    public void save(ISerializableData dataObject) {
        _writeLock.lock();
        try {
            _serializer.write( dataObject);
            // Passing autoFlush as false skips the flush call that would otherwise follow every
            // write.
            if( _autoFlush) {
                _serializer.flush();
            }
        } finally {
            // Unlocking in finally releases the lock even if write or flush throws, so later saves
            // do not block.
            _writeLock.unlock();
        }
    }

}
