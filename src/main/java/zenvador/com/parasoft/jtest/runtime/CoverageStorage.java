/*
 * Keeps one boolean array per class id, shared by all threads, which instrumented code marks as
 * lines run, and hands the collected arrays out in batches. Instrumented code reaches
 * getCoverageArrayImpl, directly or through equals with an Object[] request, and gets the array
 * for its class, created on first use. dumpCoverage swaps the whole map for a fresh one under
 * _MUTEX, so an array obtained before a dump belongs to the dumped map. Each non-empty dump also
 * bumps __sequenceNumber and copies it by reflection into a public static field of the class named
 * in ICoverageStorage.
 */
package zenvador.com.parasoft.jtest.runtime;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

public class CoverageStorage implements ICoverageStorage {

    /**
     * Maps an Integer class id to its boolean[] line array, or to _IGNORED_CLASS_ID once the class
     * is refused; dumpCoverage replaces it wholesale, so it cannot be final.
     */
    private static Map _coverageMap = new ConcurrentHashMap();
    /**
     * Guards creating, refusing, replacing and clearing entries; lookups on the fast path do not
     * take it.
     */
    private static final Object _MUTEX = new Object();

    private static CoverageStorage _instance = null;

    public static int __sequenceNumber;

    static {
        // Registers the singleton with Tracer when the class loads; the counter then starts at 1
        // and moves up by one on each non-empty dump.
        Tracer.init(getCoverageStorage());
        __sequenceNumber = 1;
    }

    public static CoverageStorage getCoverageStorage() {
        if (null == _instance) {
            _instance = new CoverageStorage();
        }

        return _instance;
    }

    /**
     * Fast path: an existing array whose length matches linesCount is returned without locking;
     * any other case is settled under _MUTEX.
     */
    public static boolean[] getCoverageArrayImpl(Integer classId, Integer linesCount) {
        boolean[] aResult = (boolean[])_coverageMap.get(classId);
        if ((aResult != null) && (aResult.length == linesCount.intValue())) {
            return aResult;//fast way
        }

        synchronized (_MUTEX) {
            // Re-read under the lock because another thread may have created or refused the entry
            // since the unlocked read.
            aResult = (boolean[])_coverageMap.get(classId);
            if (aResult != null) {
                // A refused class gets a fresh throwaway array on every call, so its marks are
                // never stored; for example, linesCount 5 yields a new boolean[5] that no dump
                // sees.
                if (aResult == _IGNORED_CLASS_ID) {
                    return new boolean[linesCount.intValue()];// refuse to dump coverage results for this class
                }

                // A length mismatch, such as stored length 10 with linesCount 12, refuses the
                // class until a dump or purge drops this map.
                if (aResult.length != linesCount.intValue()) {//sanity check
                    _coverageMap.put(classId, _IGNORED_CLASS_ID);// refuse to dump coverage results for this class
                    return new boolean[linesCount.intValue()];
                }

                return aResult;
            } else {
                aResult = new boolean[linesCount.intValue()];
                _coverageMap.put(classId, aResult);
                return aResult;
            }
        }
    }

    /**
     * Carries coverage requests through equals: obj must be an Object[] with an Integer class id
     * at index 0 and an Integer line count at index 1. Index 0 is overwritten with the boolean[]
     * and the result is always true; a non-array argument throws ClassCastException.
     */
    public boolean equals(Object obj) {
        Object[] aData = (Object[])obj;
        aData[0] = getCoverageArrayImpl((Integer)aData[0], (Integer)aData[1]);
        return true;
    }

    /**
     * Returns the current map as a one-element array and starts a fresh one; an empty map yields
     * TracerUtil.noCoverageCollected() and leaves the sequence number unchanged.
     */
    public Map[] dumpCoverage() {
        synchronized (_MUTEX) {
            if (_coverageMap.isEmpty()) {
                RuntimeLogger.debug("CoverageStorage: dumpCoverageStorage: empty");
                return TracerUtil.noCoverageCollected();
            } else {
                RuntimeLogger.debug("CoverageStorage: dumpCoverage");
                Map currentCoverage = _coverageMap;
                _coverageMap = new ConcurrentHashMap();
                updateSequenceNumber();
                return new Map[] { currentCoverage };
            }
        }
    }

    /**
     * Runs under _MUTEX when reached from dumpCoverage, so each dump publishes a distinct value.
     */
    protected void updateSequenceNumber() {
        __sequenceNumber++;
        updateSequenceNumberImpl(__sequenceNumber);
    }

    /**
     * Discards collected coverage without dumping it and without changing the sequence number.
     */
    public void purge() {
        synchronized (_MUTEX) {
            _coverageMap.clear();
        }
    }

    Map getCoverageMap() {
        return _coverageMap;
    }

    /**
     * Loads the destination class by name and sets each public field named _SEQUENCE_NUMBER_FIELD
     * as a static field to the boxed value. The reflective failures caught here are only logged,
     * and a class without such a field is simply left unchanged.
     */
    protected static void updateSequenceNumberImpl(final int sequenceNumber) {
        try {
            RuntimeLogger.debug(MessageFormat.format("CoverageStorage: setting {0}.{1} to {2}",
                ICoverageStorage._SEQUENCE_NUMBER_DEST_CLASS,
                ICoverageStorage._SEQUENCE_NUMBER_FIELD,
                sequenceNumber));

            final Class clazz = Class.forName(ICoverageStorage._SEQUENCE_NUMBER_DEST_CLASS);
            Field[] fields = clazz.getFields();
            for (int i = 0; i < fields.length; i++) {
                if (ICoverageStorage._SEQUENCE_NUMBER_FIELD.equals(fields[i].getName())) {
                    fields[i].set(null, sequenceNumber);
                }
            }
        } catch (ClassNotFoundException e) {
            RuntimeLogger.error(e);
        } catch (SecurityException e) {
            RuntimeLogger.error(e);
        } catch (IllegalArgumentException e) {
            RuntimeLogger.error(e);
        } catch (IllegalAccessException e) {
            RuntimeLogger.error(e);
        }
    }

}
