package zenvador.com.parasoft.jtest.common.basic.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import zenvador.com.parasoft.jtest.common.basic.util.IOUtil;

/**
 * Two-level cache. An insertion-ordered map in memory, bounded by the max size, sits in front of
 * one file per key in the cache folder. Files are never evicted, so a value dropped from memory is
 * reloaded from its file on the next get.
 */
public class JDiskCache<V> {

    private final DeSerializer<V> _deSerializer;

    private final Path _cacheFolder;

    private final int _maxCacheSize;

    /**
     * Kept in insertion order, so the first key is the oldest entry. Guarded by _lock.
     */
    private final LinkedHashMap<String, MetaValue<V>> _hKeyValue = new LinkedHashMap<>();

    private final ReentrantReadWriteLock _lock = new ReentrantReadWriteLock();

    /**
     * Holds one lock per key, covering that key's value, .meta and .tmp files. Entries are created
     * on demand and never removed.
     */
    private final LinkedHashMap<String, ReentrantLock> _hKeyFileLock = new LinkedHashMap<>();

    private final Statistics _statistics = new Statistics();

    /**
     * Create a disk cache instance with no max cache size limitation
     * 
     * @param deSerializer
     * @param cacheFolder
     * @throws IOException
     */
    public JDiskCache(DeSerializer<V> deSerializer, Path cacheFolder) throws IOException {
        // With Integer.MAX_VALUE as the limit, put0 never evicts.
        this(deSerializer, cacheFolder, Integer.MAX_VALUE);
    }

    /**
     * Create a disk cache instance with given max cache size limit
     * 
     * @param deSerializer
     * @param cacheFolder
     * @param maxCacheSize
     * @throws IOException
     */
    public JDiskCache(DeSerializer<V> deSerializer, Path cacheFolder, int maxCacheSize) throws IOException {
        _deSerializer = deSerializer;
        _cacheFolder = cacheFolder;
        _maxCacheSize = maxCacheSize;

        init();
    }

    private void init() throws IOException {
        // prepare cache folder
        if (!Files.isDirectory(_cacheFolder))
            Files.createDirectories(_cacheFolder);
    }

    /**
     * Check if given key is cached in this disk cache
     * 
     * @param key
     * @return
     */
    public boolean isPresent(String key) {
        // Also true for a key that is only on disk. The file is checked for existence, not read or
        // deserialized.
        return get0(key) != null || Files.exists(_cacheFolder.resolve(key));
    }

    /**
     * Write the given value into disk cache for given key
     * 
     * @param key
     * @param value
     * @throws JDiskCacheException
     */
    public void put(String key, V value) throws JDiskCacheException {
        put(key, value, null);
    }

    /**
     * Write the given value with given metadata into disk cache for given key
     * 
     * @param key
     * @param value
     * @param metadata
     * @throws JDiskCacheException
     */
    public void put(String key, V value, Properties metadata) throws JDiskCacheException {
        // Counters change under the Statistics monitor. getStatistics hands out this live object,
        // not a copy.
        synchronized (_statistics) {
            _statistics._lPutCount++;
        }

        // Serializing first means a serializer failure leaves both the file and the memory entry
        // unchanged.
        byte[] data = _deSerializer.serialize(value);
        MetaValue<V> metaValue = new MetaValue<>(value, metadata);

        // Disk is written before memory, so if save throws, memory keeps the previous value.
        // metaValue._metadata is never null, so a put without metadata still writes an empty .meta
        // file.
        save(key, data, metaValue._metadata);
        put0(key, metaValue);
    }

    /**
     * Get the value of given key. It may load the value from disk file. Return {@code null} if the value of the
     * given key is not present in memory cache and disk file.
     * 
     * @param key
     * @return
     * @throws JDiskCacheException
     */
    public MetaValue<V> get(String key) throws JDiskCacheException {
        synchronized (_statistics) {
            _statistics._lGetCount++;
        }

        MetaValue<V> value = get0(key);

        if (value == null) {
            // Caching the loaded value may evict the oldest memory entry.
            value = load(key);
            if (value != null)
                put0(key, value);
        }
        return value;
    }

    /**
     * Get statistics information of this cache
     * 
     * @return
     */
    public Statistics getStatistics() {
        return _statistics;
    }

    private MetaValue<V> load(String key) throws JDiskCacheException {
        synchronized (_statistics) {
            _statistics._lLoadCount++;
        }

        Path valueFile = _cacheFolder.resolve(key);
        // The key is used directly as a file name, so "k", "k.meta" and "k.tmp" all live side by
        // side in the cache folder.
        Path metadataFile = _cacheFolder.resolve(key + ".meta");
        byte[] data = null;
        Properties metadata = null;

        ReentrantLock fileLock = getFileLock(key);
        fileLock.lock();
        try {
            if (!Files.exists(valueFile))
                return null;
            data = Files.readAllBytes(valueFile);

            // A missing .meta file leaves metadata null, and MetaValue turns that into empty
            // Properties.
            if (Files.exists(metadataFile)) {
                metadata = new Properties();
                try (InputStream inStream = Files.newInputStream(metadataFile)) {
                    metadata.load(inStream);
                }
            }
        } catch (IOException ex) {
            throw new JDiskCacheException("Cannot load value for given key: " + key + " from folder: " + _cacheFolder,
                    ex);
        } finally {
            fileLock.unlock();
        }

        // An empty value file counts as absent: get returns null and caches nothing. Deserializing
        // runs outside the file lock.
        if (data == null || data.length == 0)
            return null;

        // deserialize may return null for invalid data. That null is still wrapped, so get returns
        // a MetaValue whose value is null.
        V value = _deSerializer.deserialize(data);
        return new MetaValue<V>(value, metadata);
    }

    private void save(String key, byte[] data, Properties metadata) throws JDiskCacheException {
        synchronized (_statistics) {
            _statistics._lSaveCount++;
        }

        ReentrantLock fileLock = getFileLock(key);
        fileLock.lock();
        try {
            // save data to temp file first; then, move to dest file
            Path tmpFile = _cacheFolder.resolve(key + ".tmp");
            Files.write(tmpFile, data);

            if (metadata != null) {
                // The metadata file is written in place, not through a temp file, so it is
                // replaced before the value file.
                try (OutputStream outStream = Files.newOutputStream(_cacheFolder.resolve(key + ".meta"))) {
                    metadata.store(outStream, null);
                }
            }

            // move temp data file to dest data file and overwrite it if it exists
            Path dstFile = _cacheFolder.resolve(key);
            // Files.move without REPLACE_EXISTING fails when the target exists, hence the delete
            // first. Between the delete and the move the key has no value file.
            IOUtil.delete(dstFile);
            Files.move(tmpFile, dstFile);
        } catch (IOException ex) {
            throw new JDiskCacheException("Cannot save value for given key: " + key + " to folder: " + _cacheFolder, ex);
        } finally {
            fileLock.unlock();
        }
    }

    /**
     * Synchronized so that two threads asking for the same key get the same lock object.
     */
    private ReentrantLock getFileLock(String key) {
        synchronized (_hKeyFileLock) {
            ReentrantLock lock = _hKeyFileLock.get(key);
            if (lock == null) {
                lock = new ReentrantLock();
                _hKeyFileLock.put(key, lock);
            }
            return lock;
        }
    }

    private void put0(String key, MetaValue<V> metaValue) {
        _lock.writeLock().lock();
        try {
            _hKeyValue.put(key, metaValue);

            // At most one entry is evicted per put, which keeps the size at or below
            // _maxCacheSize. Re-putting a key keeps its old position. With a limit of 2, putting
            // a, b, a, c evicts a.
            if (_hKeyValue.size() > _maxCacheSize) {
                // remove the first inserted value
                String firstKey = _hKeyValue.keySet().iterator().next();
                _hKeyValue.remove(firstKey);
            }
        } finally {
            _lock.writeLock().unlock();
        }
    }

    private MetaValue<V> get0(String key) {
        _lock.readLock().lock();
        try {
            return _hKeyValue.get(key);
        } finally {
            _lock.readLock().unlock();
        }
    }

    /**
     * Supported data type converter interface
     * 
     * @param <V>
     */
    public interface DeSerializer<V> {

        /**
         * Convert given binary data to value object
         * 
         * @param binaryData
         * @return Return {@code null} if the given binary data is invalid for current value type
         * @throws JDiskCacheException
         */
        V deserialize(byte[] binaryData) throws JDiskCacheException;

        /**
         * Convert given value object to binary data
         * 
         * @param value
         * @return
         * @throws JDiskCacheException
         */
        byte[] serialize(V value) throws JDiskCacheException;
    }

    /**
     * Value wrapped with metadata
     * 
     * @param <V>
     */
    public static class MetaValue<V> {

        private final V _value;

        private final Properties _metadata = new Properties();

        /**
         * The metadata is copied, so later changes to the caller's Properties do not reach the
         * cached value.
         */
        private MetaValue(V value, Properties metadata) {
            _value = value;
            if (metadata != null)
                _metadata.putAll(metadata);
        }

        /**
         * Get the actual value object
         * 
         * @return The value may be {@code null}
         */
        public V getValue() {
            return _value;
        }

        /**
         * Get metadata value of given key
         * 
         * @param key
         * @return The metadata value
         */
        public String getMetaValue(String key) {
            return _metadata.getProperty(key);
        }

        /**
         * Clone a snapshot of the metadata
         * 
         * @return
         */
        public Properties cloneMetadata() {
            // Changes to the returned copy do not affect this value.
            Properties cloneMetadata = new Properties();
            cloneMetadata.putAll(_metadata);
            return cloneMetadata;
        }
    }

    public static class JDiskCacheException extends Exception {

        private static final long serialVersionUID = 1L;

        public JDiskCacheException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static class Statistics {

        public long _lPutCount = 0;

        public long _lGetCount = 0;

        public long _lLoadCount = 0;

        public long _lSaveCount = 0;
    }

    private final MetaValue<V> NULL_VALUE = new MetaValue<V>(null, null);
}
