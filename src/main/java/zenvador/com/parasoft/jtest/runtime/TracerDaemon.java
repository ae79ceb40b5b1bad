/*
 * Collects coverage and test events into a pending queue and periodically writes them to
 * per-channel session files; each user's session is one channel. Tracer events enter through
 * saveEventForUser, which first snapshots coverage so that coverage reached so far sits in the
 * queue ahead of the event. The run loop and a shutdown hook repeat fetch-then-serialize.
 * Serialization swaps the queue out under _MUTEX and writes it under _CHANNELS_MUTEX, which also
 * guards the channel sets and output mapping that coverage sessions change. In auto-start mode
 * every channel is written unless its session was stopped. Otherwise only channels with a started
 * session are written, plus the default channel while any session is active.
 */
package zenvador.com.parasoft.jtest.runtime;

import com.ellelia.jtest.instrumentation.data.runtime.api.CoveredLine;
import com.ellelia.jtest.instrumentation.data.runtime.api.JacocoBinaryCoverage;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jacoco.agent.rt.IAgent;
import org.jacoco.agent.rt.RT;

import zenvador.com.parasoft.jtest.instrumentation.util.FileUtil;
import zenvador.com.parasoft.jtest.instrumentation.util.Helper;
import zenvador.com.parasoft.jtest.instrumentation.util.MetadataFile;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeFile;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.com.parasoft.jtest.runtime.exceptions.CannotCreateSessionFileException;

public class TracerDaemon extends Thread implements ITracerDaemon {
    /**
     * In milliseconds. Used both as the initial delay and as the pause between fetching coverage
     * and writing it in run.
     */
    private static final int _DAEMON_WAIT_TIMEOUT = 30000;

    /**
     * Guards _eventStorages and every fetchCoverage call, so queued coverage and events keep the
     * order in which they were taken.
     */
    private final Object _MUTEX = new Object();
    /**
     * Guards the enabled/disabled channel sets, the output mapping and writes to session files, so
     * sessions cannot start, stop or be copied in the middle of a write.
     */
    private final Object _CHANNELS_MUTEX = new Object();

    /**
     * Copy-on-write lets fetchCoverage and the shutdown hook iterate while register adds tracers,
     * without taking a lock.
     */
    private final List _tracers = new CopyOnWriteArrayList();

    /**
     * Replaced rather than cleared in serialize, so the old list can be written without holding
     * _MUTEX while new events keep arriving.
     */
    private List _eventStorages = new ArrayList();
    /**
     * Maps a user id to its RuntimeFile. It is passed to each ObjectDumperProducer and edited by
     * session start and removeUser.
     */
    private volatile Map _outputMapping = new HashMap();
    private volatile File _outputDir = null;
    private volatile File _metadata = null;

    /**
     * Selects the channel policy used by isChannelAllowed.
     */
    private final boolean _bAutoStart;

    private Set _enabledChannels = new HashSet();
    private Set _disabledChannels = new HashSet();
    private JmxRegistration registration;

    public TracerDaemon() {
        this(true);
    }

    public TracerDaemon(boolean bAutoStart) {
        this(bAutoStart, false);
    }

    public TracerDaemon(boolean bAutoStart, boolean skipRegisterJMX) {
        super("JtestTracerDaemon");
        this._bAutoStart = bAutoStart;

        // Also empties the channel sets and mapping, so each daemon starts with no sessions.
        this.clearAndSetOutputDir(TracerUtil.getOutputFile(), TracerUtil.getMetadataFile());
        if (!skipRegisterJMX) {
            registerJMX();
        }

        // Ensures events still queued at JVM exit are fetched and written one last time.
        Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownCleaner()));
    }

    private void registerJMX() {
        try {
            registration = new JmxRegistration(this);
        } catch (Exception e) {
            RuntimeLogger.error(e);
        }

    }

    /**
     * Runs at JVM shutdown. The fetch and the write sit in separate try blocks, so a failure while
     * fetching coverage does not stop queued events from being serialized.
     */
    public class ShutdownCleaner implements Runnable {

        @Override
        public void run() {
            try {
                synchronized (_MUTEX) {
                    fetchCoverage();
                }
            } catch (Throwable throwable) {
                RuntimeLogger.error(throwable);
            }
            try {
                // When no default-channel output file is mapped, each registered tracer's coverage
                // storage is purged before the final write.
                if (getDefaultOutputMapping() == null) {
                    Iterator tracerIter = _tracers.iterator();
                    while (tracerIter.hasNext()) {
                        ITracer tracer = (ITracer) tracerIter.next();
                        tracer.purge();
                    }
                }
                RuntimeLogger.debug("Serialize events called from ShutdownCleaner");
                serialize();
                registration.call();
            } catch (Throwable th) {
                RuntimeLogger.error(th);
            }
        }

    }

    @Override
    public void run() {
        // The first wait delays the first coverage fetch by up to 30 seconds after the thread
        // starts.
        try {
            synchronized (this) {
                wait(_DAEMON_WAIT_TIMEOUT);
            }
        } catch (Throwable th) {
            RuntimeLogger.error(th);
        }

        // Loops forever: fetch, wait, write. Catching Throwable keeps one failed cycle from ending
        // the thread.
        while (true) {
            try {
                synchronized (_MUTEX) {
                    fetchCoverage();
                }

                synchronized (this) {
                    wait(_DAEMON_WAIT_TIMEOUT);
                }

                serialize();
            } catch (Throwable thr) {
                RuntimeLogger.error(thr);
            }
        }
    }

    @Override
    public void fetchCollectedCoverage() {
        try {
            synchronized (_MUTEX) {
                fetchCoverage();
            } 
        } catch (Throwable throwable) {
            RuntimeLogger.error(throwable);
        }
    }

    @Override
    public void serialize() {
        // Takes the whole queue under the lock and installs a fresh list. For example, 5 queued
        // storages are moved out, and later events go to the new list while those 5 are written.
        List events = null;
        synchronized (_MUTEX) {
            if (_eventStorages.isEmpty()) {
                RuntimeLogger.debug("Nothing to serialize, queue is empty");
                return;
            }

            events = _eventStorages;
            _eventStorages = new ArrayList();
        }

        final int eventsNo = events.size();

        if (eventsNo == 0) {
            RuntimeLogger.debug("Nothing to serialize, no event found");
            return;
        }

        RuntimeLogger.debug("TracerDaemon: serializing " + eventsNo);

        try {
            serialize(events);
        } catch (IOException ioE) {
            RuntimeLogger.error(ioE);
            return;
        } finally {
            RuntimeLogger.debug("TracerDaemon: serialized " + eventsNo);
        }
    }

    /**
     * Each queued storage is written only if its channel is allowed and that channel's output file
     * already exists; otherwise it is dropped, not re-queued. The producer is closed in finally,
     * so dumpers are released even when a write throws.
     */
    public synchronized void serialize(List events) throws IOException {
        synchronized (_CHANNELS_MUTEX) {
            ObjectDumperProducer dumperProducer = new ObjectDumperProducer(_outputMapping, _outputDir);
            try {
                for (Iterator eventsIter = events.iterator(); eventsIter.hasNext();) {
                    IEventsStorage storageEvent = (IEventsStorage) eventsIter.next();
                    if (!isChannelAllowed(storageEvent.getChannelId())) {
                        continue;
                    }
                    ObjectDumperProducer.ObjectDumper dumper = dumperProducer.getObjectDumper(storageEvent.getChannelId());
                    // A channel whose session file is missing is skipped silently except for a
                    // debug line.
                    if (!dumper.getOutputFile().exists()) {
                        RuntimeLogger.debug("Channel allowed: " + storageEvent.getChannelId() + " but file does not exists: " + dumper.getOutputFile().getName());
                        continue;
                    }
                    for (Iterator eventsIt = storageEvent.produceEvents().iterator(); eventsIt.hasNext();) {
                        dumper.writeObject(eventsIt.next());
                    }
                }
            } finally {
                dumperProducer.close();
            }
        }
    }

    /**
     * Example: in auto-start mode with disabled = {"u1"}, "u1" is refused and all other channels
     * pass. Without auto-start and with enabled = {"u1"}, "u1" and "__default__" pass unless
     * "__default__" is disabled, and "u2" is refused. With enabled empty, nothing passes.
     */
    private boolean isChannelAllowed(String channelId) {
        // Storages queued with a null channel are checked as the dumper's default channel.
        channelId = channelId != null ? channelId : ObjectDumperProducer.DEFAULT_CHANNEL; // as the dumper maps it
        if (_bAutoStart) {
            return !_disabledChannels.contains(channelId);
        } else {
            if (!_enabledChannels.isEmpty() && "__default__".equals(channelId) && !_disabledChannels.contains("__default__")) {
                return true;
            }
            return _enabledChannels.contains(channelId);
        }
    }

    @Override
    public void register(ITracer tracer) {
        this._tracers.add(tracer);
        RuntimeLogger.debug(MessageFormat.format("Registered tracer from thread:{0},tracers count={1}", new Object[] {Thread.currentThread().getName(), new Integer(this._tracers.size())}));
    }

    @Override
    public String startNewCoverageSession(String userIdParam) throws CannotCreateSessionFileException {
        // A null user id starts a session on the default channel.
        final String userId = userIdParam == null ? "__default__" : userIdParam;
        String sessionId;

        synchronized (this._CHANNELS_MUTEX) {
            // The user's existing mapping is dropped before the producer is asked for a dumper for
            // that user, and the channel is marked enabled and no longer disabled.
            this._outputMapping.remove(userId);
            _enabledChannels.add(userId);
            _disabledChannels.remove(userId);

            ObjectDumperProducer dumperProducer = new ObjectDumperProducer(_outputMapping, _outputDir);
            try {
                // The session id comes from the dumper that the producer creates for this user. An
                // IOException here surfaces as CannotCreateSessionFileException.
                sessionId = dumperProducer.getObjectDumper(userId).getSessionId();
            } catch (IOException e) {
                RuntimeLogger.error(e.getMessage());
                throw new CannotCreateSessionFileException();
            } finally {
                dumperProducer.close();
            }
        }
        return sessionId;
    }

    @Override
    public void stopCoverageSession(String userId) {
        // Moving the user into the disabled set blocks the channel in both policies. Its mapping
        // is kept, so getOriginalUsers still lists it.
        userId = userId == null ? "__default__" : userId; // as start maps it
        synchronized (this._CHANNELS_MUTEX) {
            _enabledChannels.remove(userId);
            _disabledChannels.add(userId);
        }
    }

    @Override
    public void copySessionFile(File sourceSessionFile, File destinationSessionFile) throws IOException {
        synchronized (this._CHANNELS_MUTEX) {
            FileUtil.copyFile(sourceSessionFile, destinationSessionFile);
        }
    }

    RuntimeFile getDefaultOutputMapping() {
        return getOutputMapping("__default__");
    }

    @Override
    public Set getOriginalUsers() {
        // Returns a snapshot copy, so callers can iterate without holding the lock.
        synchronized (this._CHANNELS_MUTEX) {
            return new HashSet(this._outputMapping.keySet());
        }
    }

    @Override
    public RuntimeFile getOutputMapping(String userId) {
        // Reads without the channels lock and can return null when the user has no mapping.
        return (RuntimeFile) this._outputMapping.get(userId);
    }

    @Override
    public MetadataFile getMetadata() {
        return new MetadataFile(this._metadata);
    }

    @Override
    public boolean removeUser(String sDirectoryName) {
        synchronized (this._CHANNELS_MUTEX) {
            final Set outputEntries = this._outputMapping.entrySet();
            final Iterator iter = outputEntries.iterator();
            while (iter.hasNext()) {
                final Map.Entry entry = (Map.Entry) iter.next();
                final RuntimeFile runtimeFile = (RuntimeFile) entry.getValue();
                if (runtimeFile.runtimeData.getParentFile().getName().equals(sDirectoryName)) {
                    iter.remove();
                    final Properties mappingProperties = Helper.getUserMapping(_outputDir.getAbsolutePath());
                    mappingProperties.remove(entry.getKey());
                    Helper.storeMapping(_outputDir.getAbsolutePath(), mappingProperties);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Replaces the output and metadata locations and forgets all sessions and mappings. It takes
     * no lock.
     */
    public void clearAndSetOutputDir(File output, File metadata) {
        this._outputDir = output;
        this._metadata = metadata;

        this._enabledChannels.clear();
        this._disabledChannels.clear();
        this._outputMapping.clear();
    }

    @Override
    public String getDefaultOutputDir() {
        // Assumes an output directory has been set.
        return this._outputDir.getAbsolutePath();
    }

    @Override
    public void saveEvent(Object event) {
        saveEventForUser(event, null);
    }

    @Override
    public void saveEventForUser(Object event, String channelId) {
        synchronized (_MUTEX) {
            if (RuntimeLogger.isDebugOn()) {
                RuntimeLogger.debug("TracerDaemon: saveEvent " + event);
            }
            // Queues coverage gathered up to this point ahead of the event, so coverage reached
            // before a marker is written before that marker.
            fetchCoverage();
            _eventStorages.add(new TestEventCollector(event, channelId));
        }
    }

    protected byte[] fetchJacocoCoverage() {
        final IAgent agent = RT.getAgent();
        // Passing true makes JaCoCo reset its probes after returning them, so each fetch contains
        // only what ran since the previous fetch.
        final byte[] jacocoBinaryCoverage = agent.getExecutionData(true);
        if (jacocoBinaryCoverage == null) {
            RuntimeLogger.error("Got null jacoco coverage!");
            // An empty array is queued in place of null, so serialization still writes a coverage
            // event.
            return new byte[0];
        }
        RuntimeLogger.debug("fetched jacocoCoverage size " + jacocoBinaryCoverage.length);
        return jacocoBinaryCoverage;
    }

    /**
     * Callers must hold _MUTEX because this appends to _eventStorages.
     */
    private void fetchCoverage() {
        RuntimeLogger.debug("TracerDaemon: fetchCoverage hit, jacoco coverage is enabled=" + TracerUtil.isJacocoEnabled());
        if (TracerUtil.isJacocoEnabled()) {
            final byte[] jacocoCoverage = fetchJacocoCoverage();
            // JaCoCo data is queued as one binary event on the default channel.
            _eventStorages.add(new TestEventCollector(new JacocoBinaryCoverage(jacocoCoverage)));
        } else {
            for (Iterator tracerIter = _tracers.iterator(); tracerIter.hasNext();) {
                ITracer tracer = (ITracer) tracerIter.next();
                // Every registered tracer is polled. A null or empty result queues nothing, and
                // each returned map becomes its own storage on that map's channel.
                Map[] coverageData = tracer.dumpCoverage();
                if (coverageData == null || coverageData.length == 0) {
                    RuntimeLogger.debug("TracerDaemon: fetchCoverage: empty coverage maps array");
                } else {
                    RuntimeLogger.debug("TracerDaemon: fetchCoverage: coverage collector");
                    for (int i = 0; i < coverageData.length; i++) {
                        _eventStorages.add(new CoverageEventsStorage(ICoverageStorage.CoverageData.get(coverageData[i])));
                    }
                }
            }
        }
    }

    /**
     * Wraps a single event together with the channel it belongs to. A null channel means the
     * default channel.
     */
    public static class TestEventCollector implements IEventsStorage {

        private final Object _event;
        private final String _channelId;

        public TestEventCollector(Object event) {
            this(event, null);
        }

        public TestEventCollector(Object event, String channelId) {
            this._event = event;
            this._channelId = channelId;
        }

        @Override
        public List produceEvents() {
            return Collections.singletonList(this._event);
        }

        @Override
        public String getChannelId() {
            return this._channelId;
        }
    }

    /**
     * Expands one channel's coverage map into CoveredLine events when it is serialized.
     */
    public static class CoverageEventsStorage implements IEventsStorage {

        private final ICoverageStorage.CoverageData _coverageData;

        public CoverageEventsStorage(ICoverageStorage.CoverageData coverageData) {
            this._coverageData = coverageData;
        }

        @Override
        public String getChannelId() {
            return this._coverageData.channelIdentifier;
        }

        @Override
        public List produceEvents() {
            return listEvents(this._coverageData.coverageMap);
        }

        static List listEvents(Map coverageMap) {
            Set entrySet = coverageMap.entrySet();
            List results = new ArrayList();
            for (Iterator iterator = entrySet.iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                int classId = ((Integer) entry.getKey()).intValue();
                boolean[] coverageArray = (boolean[]) entry.getValue();
                for (int index = 0; index < coverageArray.length; index++) {
                    if (coverageArray[index]) {
                        results.add(new CoveredLine(classId, index + 1));
                    }
                }
            }
            return results;
        }

    }

    /**
     * The unit that serialize consumes: one channel id and the events to write on it.
     */
    interface IEventsStorage {

        List produceEvents();

        String getChannelId();
    }
}
