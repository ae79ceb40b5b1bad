/*
 * Records coverage per thread and routes it to sessions, so concurrent requests from different
 * users get separate results. Instrumented code asks for a class's boolean array through equals,
 * and getThreadMap gives each thread its own class-id map. addSessionMapping binds the current
 * thread to a session after queuing whatever it collected unbound for the default channel;
 * endSession unbinds the thread and queues its map under the given session. dumpCoverage queues
 * the maps of unbound threads under DEFAULT_CHANNEL, swaps out the queue, and flattens it into
 * maps tagged with their session through CoverageData.
 */
package zenvador.com.parasoft.jtest.runtime;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

public class MultisessionCoverageStorage implements ICoverageStorage {

    /**
     * Key is the Long thread id; the value is a HashMap from Integer class id to boolean[] or the
     * refused sentinel.
     */
    private static Map _coverageMap = new ConcurrentHashMap();// Coverage per threadId and class Id
    /**
     * A thread with no entry here is unbound, and its coverage goes to the default channel.
     */
    private static Map _sessionMapping = new HashMap();// Session Id per threadId
    /**
     * A session can hold several maps, one for each binding that ended or was flushed before the
     * next dump.
     */
    private static Map _readyToDumpCoverage = new HashMap(); // Coverage to be dumped - sessionId -> List
    private static final Object _MUTEX = new Object();

    private static MultisessionCoverageStorage _instance = null;
    private static boolean _bPrintUnmatchedCoverage;

    static {
        Tracer.init(getCoverageStorage());

        // Logging of unmatched coverage is on only when the property equals "true" ignoring case;
        // any other value, or no property, leaves it off.
        String property = System.getProperty("RUNTIME._PRINT_UNMATCHED_COVERAGE_", Boolean.FALSE.toString());
        if ((property != null) && (Boolean.TRUE.toString().equals(property.toLowerCase()))) {
            _bPrintUnmatchedCoverage = true;
        }
    }

    public static MultisessionCoverageStorage getCoverageStorage() {
        if (null == _instance) {
            _instance = new MultisessionCoverageStorage();
        }

        return _instance;
    }

    /**
     * Binds the calling thread to sessionId's string form; null is logged and ignored. Coverage
     * gathered before binding goes to the default channel so this session is not credited with it,
     * and the thread starts a fresh map on its next request.
     */
    public static void addSessionMapping(Object sessionId) {
        if (sessionId == null) {
            RuntimeLogger.debug("Got null session Id to map");
            return;
        }

        String sSessionId = sessionId.toString();
        long threadId = Thread.currentThread().getId();

        RuntimeLogger.debug(MessageFormat.format("Added session mapping {0}->{1}", sSessionId, new Long(threadId)));
        synchronized (_MUTEX) {
            // what the thread covered without a session (a request without the header) stays the default user's
            moveCoverageToReadyToDump((Map)_coverageMap.remove(Long.valueOf(threadId)), ObjectDumperProducer.DEFAULT_CHANNEL);
            _sessionMapping.put(threadId, sSessionId);
        }
    }

    public Map getSessionMapping() {
        return _sessionMapping;
    }

    public Map getCoverageMap() {
        return _coverageMap;
    }

    public Map getReadyToDumpCoverage() {
        return _readyToDumpCoverage;
    }

    /**
     * Queues under sSessionId, the argument rather than the mapped value, so the caller chooses
     * the session credited; a thread with no coverage queues nothing.
     */
    public static void endSession(String sSessionId) {
        long threadId = Thread.currentThread().getId();
        RuntimeLogger.debug("endSession called, sessionId=" + sSessionId + " threadId=" + threadId);

        synchronized (_MUTEX) {
            _sessionMapping.remove(Long.valueOf(threadId)); // threadId -> sessionId
            Map coverage = (Map)_coverageMap.remove(Long.valueOf(threadId)); //threadId -> (classId -> coverageArray )
            moveCoverageToReadyToDump(coverage, sSessionId); // sessionId -> List of coverage
        }
    }

    /**
     * Appends to the session's list, creating the list on first use; null coverage is skipped.
     * Every caller here holds _MUTEX.
     */
    private static void moveCoverageToReadyToDump(Map coverage, String sSessionId) {
        if(coverage == null) {
            return;
        }
        List list = (List)_readyToDumpCoverage.get(sSessionId);
        if(list == null) {
            list = new ArrayList();
            _readyToDumpCoverage.put(sSessionId, list);
        }
        list.add(coverage);
    }

    /**
     * Works like the single-session store but on the thread's own map. Inside the lock a present
     * entry is re-read: the sentinel gives a throwaway array, and a length mismatch (stored 8,
     * asked 10) refuses the class in this thread's map. An absent entry gets a new stored array.
     */
    public static Object getCoverageArrayImpl(Integer classId, long threadId, Integer linesCount) {
        Map threadMap = getThreadMap(threadId);
        boolean[] aResult = (boolean[])threadMap.get(classId);
        if ((aResult != null) && (aResult.length == linesCount.intValue())) {
            return aResult;//fast way
        }

        synchronized (_MUTEX) {
            if (aResult != null) {
                aResult = (boolean[])threadMap.get(classId);

                if (aResult == _IGNORED_CLASS_ID) {
                    return new boolean[linesCount.intValue()];// refuse to dump coverage results for this class
                }

                if (aResult.length != linesCount.intValue()) {//sanity check
                    threadMap.put(classId, _IGNORED_CLASS_ID);// refuse to dump coverage results for this class
                    return new boolean[linesCount.intValue()];
                }
                return aResult;
            } else {
                aResult = new boolean[linesCount.intValue()];
                threadMap.put(classId, aResult);
                return aResult;
            }
        }
    }

    /**
     * The unlocked get serves the common case; the locked re-check creates and stores a map only
     * if none exists yet.
     */
    private static Map getThreadMap(long threadId) {
        Object result = _coverageMap.get(threadId);
        if (result != null) {
            return (Map)result;
        }

        synchronized (_MUTEX) {
            result = _coverageMap.get(threadId);
            if (result == null) {
                result = new HashMap();
                _coverageMap.put(threadId, result);
            }
        }

        return (Map)result;
    }

    /**
     * Object[] arguments carry coverage requests as {classId, linesCount}; index 0 is replaced by
     * the array and true is returned. Anything else falls back to identity equality from Object.
     */
    public boolean equals(Object obj) {
        if(obj instanceof Object[]) {
            Object[] aData = (Object[])obj;
            Integer classId = (Integer)aData[0];
            Integer linesCount = (Integer)aData[1];
            long threadId = Thread.currentThread().getId();
            // With the property on, every request from an unbound thread logs the thread id and
            // its full stack, showing where unmatched coverage comes from.
            if(_bPrintUnmatchedCoverage && !isMatched(threadId)) {
                RuntimeLogger.debug("Unmatched coverage for thread.id=" + threadId);
                StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                for ( int i = 0; i < stackTrace.length; i++ ) {
                    RuntimeLogger.debug(stackTrace[i].toString());
                }
            }
            aData[0] = getCoverageArrayImpl(classId, threadId, linesCount);
            return true;
        } else {
            return super.equals(obj);
        }
    }

    /**
     * The queue is swapped under the lock, so the flattening below works on a map no other method
     * reaches. Each queued map becomes one result carrying its session id under the channel key:
     * session A with two queued maps plus the default channel with one gives three maps.
     */
    public Map[] dumpCoverage() {
        Map currentCoverage;
        synchronized (_MUTEX) {
            // Find unmatched coverage and move it to ready to dump.
            findUnmatchedCoverage();
            if (_readyToDumpCoverage.isEmpty()) {
                RuntimeLogger.debug("Multiuser Coverage Storage: dumpCoverageStorage: empty");
                return TracerUtil.noCoverageCollected();
            } else {
                RuntimeLogger.debug("Multiuser Coverage Storage: dumpCoverage");
                currentCoverage = _readyToDumpCoverage;
                _readyToDumpCoverage = new HashMap();
            }
        }
        List result = new ArrayList();
        Iterator entries = currentCoverage.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry nextEntry = (Map.Entry)entries.next();
            String sSessionId = (String)nextEntry.getKey();
            List coverageList = (List)nextEntry.getValue();
            for (Iterator iterator = coverageList.iterator(); iterator.hasNext();) {
                Map coverage = (Map)iterator.next();
                result.add(CoverageData.get(coverage, sSessionId).toMap());
            }
        }
        return (Map[]) result.toArray(new Map[result.size()]);
    }

    /**
     * Queues the map of each unbound thread under DEFAULT_CHANNEL and drops it, so that thread
     * starts afresh, while bound threads keep collecting until endSession. Takes no lock itself;
     * dumpCoverage calls it under _MUTEX.
     */
    public void findUnmatchedCoverage() {
        for(Iterator iterator = _coverageMap.keySet().iterator(); iterator.hasNext();) {
            Long threadId = (Long)iterator.next();
            if(!_sessionMapping.containsKey(threadId)) {
                // add it to default session
                moveCoverageToReadyToDump((Map)_coverageMap.get(threadId), ObjectDumperProducer.DEFAULT_CHANNEL);
                iterator.remove();
            }
        }
    }

    /**
     * Locked because _sessionMapping is a plain HashMap that other threads change.
     */
    private static boolean isMatched(long threadId) {
        synchronized (_MUTEX) {
            return _sessionMapping.containsKey(threadId);
        }
    }

    /**
     * Drops collected coverage, queued coverage and bindings alike, so threads bound before the
     * purge count as unbound afterwards.
     */
    public void purge() {
        synchronized (_MUTEX) {
            _coverageMap.clear();
            _readyToDumpCoverage.clear();
            _sessionMapping.clear();
        }
    }

}
