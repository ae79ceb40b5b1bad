/*
 * Caches values per key in a hash map, filling misses and expired entries through an optional
 * loader function. A lookup first checks the map under the read lock. On a miss or a stale entry
 * it releases that lock, takes the write lock, drops the stale entry, calls the loader and stores
 * any non-null result. Size and age limits are set through chained setters before use. When the
 * map is full, the least recently accessed entries are evicted before each insert.
 */
package zenvador.com.parasoft.jtest.common.basic.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import zenvador.com.parasoft.jtest.common.basic.function.Function;

/**
 * This cache is thread safe for READ operations
 */
public class JSelfLoadingCache<K, V> {

    private final Map<K, ValueWrapper<V, K>> _hCache;

    private Function<K, V> _loader = null;

    /**
     * A value of zero or below disables the size limit, because put0 only evicts when this is
     * positive.
     */
    private int _iMaxSize = -1;

    /**
     * A negative value disables expiry; zero makes every entry stale at once, because valid()
     * compares with >=.
     */
    private long _lMaxAgeMillis = -1;

    private ReadWriteLock _lock = new ReentrantReadWriteLock();

    public JSelfLoadingCache(int initialCapacity) {
        _hCache = new HashMap<>(initialCapacity);
    }

    public JSelfLoadingCache<K, V> setMaxSize(int maxSize) {
        _iMaxSize = maxSize;
        return this;
    }

    public JSelfLoadingCache<K, V> setMaxAgeMillis(long maxAgeMillis) {
        _lMaxAgeMillis = maxAgeMillis;
        return this;
    }

    public JSelfLoadingCache<K, V> setSelfLoading(Function<K, V> loader) {
        _loader = loader;
        return this;
    }

    public boolean isCached(K key) {
        if (key == null)
            return false;

        _lock.readLock().lock();
        try {
            ValueWrapper<V, K> valueWrapper = _hCache.get(key);
            if (valueWrapper != null && valueWrapper.valid())
                return true;
            return false;
        } finally {
            _lock.readLock().unlock();
        }
    }

    public V get(K key) {
        if (key == null)
            throw new NullPointerException("Null key is not allowed");

        ValueWrapper<V, K> valueWrapper = null;
        _lock.readLock().lock();
        try {
            valueWrapper = _hCache.get(key);
            if (valueWrapper != null && valueWrapper.valid())
                return valueWrapper.getValue();
            // release read lock
        } finally {
            _lock.readLock().unlock();
        }

        // The read lock cannot be upgraded in place, so it is released above before the write lock
        // is taken here.
        _lock.writeLock().lock();
        try {
            if (valueWrapper != null && !valueWrapper.valid()) {
                _hCache.remove(key);
                valueWrapper = null;
            }

            // Without a loader the result is null and put0 stores nothing, so the same key misses
            // again on every call.
            V value = _loader != null ? _loader.apply(key) : null;
            put0(key, value);
            return value;
        } finally {
            _lock.writeLock().unlock();
        }
    }

    private void put0(K key, V value) {
        if (key == null)
            throw new NullPointerException("Null key is not allowed");

        if (value == null)
            return;

        // The eviction count is a tenth of the limit, never less than one. For example, a limit of
        // 25 removes 2 entries (25 / 10 = 2), while a limit of 5 removes 1 (5 / 10 = 0, raised to
        // 1).
        if (_iMaxSize > 0 && _hCache.size() >= _iMaxSize) {
            removeOldest0(Math.max(1, _iMaxSize / 10));
        }

        _hCache.put(key, new ValueWrapper<>(value, key));
    }

    private void removeOldest0(int iRemoveSize) {
        if (iRemoveSize <= 0)
            return;
        // remove the least recently accessed entries
        _hCache.values().stream()
            .sorted((o1, o2) -> Long.compare(o1.getLastAccessTime(), o2.getLastAccessTime()))
            .limit(iRemoveSize).forEach(v -> _hCache.remove(v.getKey()));
    }

    private class ValueWrapper<V, K> {

        private final V _value;

        private final K _key;

        private final long _lCreationTime = System.currentTimeMillis();

        private long _lLastAccessTime = System.currentTimeMillis();

        public ValueWrapper(V value, K key) {
            _value = value;
            _key = key;
        }

        public V getValue() {
            updateLastAccessTime();
            return _value;
        }

        public K getKey() {
            return _key;
        }

        public void updateLastAccessTime() {
            _lLastAccessTime = System.currentTimeMillis();
        }

        public long getLastAccessTime() {
            return _lLastAccessTime;
        }

        public boolean valid() {
            // Age counts from creation, so reading an entry through getValue does not extend its
            // lifetime.
            if (_lMaxAgeMillis >= 0 && (System.currentTimeMillis()) - _lCreationTime >= _lMaxAgeMillis) {
                return false;
            }
            return true;
        }
    }
}
