/*
 * Turns test lifecycle calls (suites, tests, before/after hooks, manual tests and manual test
 * cases) into marker objects and queues each one on a single shared tracer daemon, either on the
 * default channel or on a per-user channel. Loading the class obtains that daemon from TracerUtil
 * and registers the singleton, so the first static call also makes this tracer visible to the
 * daemon. The daemon later calls purge and dumpCoverage on the registered instance to pull line
 * coverage from the ICoverageStorage installed through init. TracerDispatcher lets callers that
 * can only pass an Object reach the same static methods with an event id and one argument.
 */
package zenvador.com.parasoft.jtest.runtime;

import com.ellelia.jtest.instrumentation.data.runtime.api.AfterClassMarker;
import com.ellelia.jtest.instrumentation.data.runtime.api.BeforeClassMarker;
import com.ellelia.jtest.instrumentation.data.runtime.api.BeforeMarker;
import com.ellelia.jtest.instrumentation.data.runtime.api.ETestingFrameworkID;
import com.ellelia.jtest.instrumentation.data.runtime.api.EventType;
import com.ellelia.jtest.instrumentation.data.runtime.api.ManualTestBeginMarker;
import com.ellelia.jtest.instrumentation.data.runtime.api.ManualTestCaseBeginMarker;
import com.ellelia.jtest.instrumentation.data.runtime.api.ManualTestCaseEndMarker;
import com.ellelia.jtest.instrumentation.data.runtime.api.RuntimeTestInfo;
import com.ellelia.jtest.instrumentation.data.runtime.api.SuiteBeginMarker;
import com.ellelia.jtest.instrumentation.data.runtime.api.SuiteEndMarker;
import com.ellelia.jtest.instrumentation.data.runtime.api.TestBeginMarker;
import com.ellelia.jtest.instrumentation.data.runtime.api.TestEndMarker;
import com.ellelia.jtest.instrumentation.data.runtime.api.TestSkippedMarker;

import java.util.Map;

import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

public class Tracer implements ITracer {
    /**
     * Static initializers run in text order, so the instance exists before the static block below
     * registers it with the daemon.
     */
    private static final Tracer _INSTANCE = new Tracer();

    private Tracer() {

    }
    /**
     * Shared by every static method. All markers go through this daemon, which queues them and
     * flushes them asynchronously.
     */
    private static final ITracerDaemon _TRACER_DAEMON;
    static {
        _TRACER_DAEMON = TracerUtil.getTracerDaemon();
        _TRACER_DAEMON.register(_INSTANCE);
    }

    /**
     * Returns a new stateless dispatcher on each call. Its only behaviour is the event routing in
     * equals.
     */
    public static TracerDispatcher getDispatcher() {
        return new TracerDispatcher();
    }

    public static class TracerDispatcher {
        TracerDispatcher() { }

        // Used as an event dispatcher: the argument is an array of event id followed by its parameter
        @Override
        public boolean equals(Object object) {
            // Expects an array such as {Integer(TEST_END_MARKER_ID), "MyTest.testA"}, which ends
            // up as endTest("MyTest.testA"). An argument of another shape fails with a
            // ClassCastException or an array index error, not with the warning.
            Object[] obj = (Object[]) object;
            int eventId = ((Integer) obj[0]).intValue();
            switch (eventId) {
                // A begin-test event received through this path is always recorded as a JUnit 3
                // test.
                case EventType.TEST_BEGIN_MARKER_ID:
                    String qjunit3Name = (String) obj[1];
                    beginJU3Test(qjunit3Name);
                    break;
                case EventType.BEFORE_BEGIN_MARKER_ID:
                    beginBefore();
                    break;
                case EventType.BEFORE_CLASS_BEGIN_MARKER_ID:
                    beginBeforeClass();
                    break;
                case EventType.AFTER_CLASS_BEGIN_MARKER_ID:
                    beginAfterClass();
                    break;
                case EventType.TEST_END_MARKER_ID:
                    String qtestName = (String) obj[1];
                    endTest(qtestName);
                    break;
                case EventType.RUNTIME_TEST_INFO_ID:
                    // The boxed Long is unboxed to runtimeTestInfo's long parameter, so a null
                    // element here throws.
                    Long classId = (Long) obj[1];
                    runtimeTestInfo(classId);
                    break;
                default:
                    RuntimeLogger.warn("Got unsupported event to dispatch, eventId=" + eventId);
            }
            // Returns false for every event, handled or not.
            return false;
        }

    }
    /**
     * Shared by all callers and set only through init. Until init runs it stays null, and
     * dumpCoverage handles that case.
     */
    private static ICoverageStorage _storage = null;

    public static void init(ICoverageStorage storage) {
        _storage = storage;
    }

    @Override
    public void purge() {
        RuntimeLogger.debug("Tracer: purge");
        // Relies on init having installed a storage first.
        _storage.purge();
    }

    @Override
    public Map[] dumpCoverage() {
        // Asks the default storage to initialize itself. The second null check covers the case
        // where that call still leaves no storage installed here.
        if (_storage == null) {
            RuntimeLogger.warn("Null storage, forcing CoverageStorage (single mode) initialization");
            // call init default implementation storage
            CoverageStorage.getCoverageStorage();
        }
        if (_storage == null) {
            RuntimeLogger.warn("Null storage!!");
            // With no storage, the daemon receives the "no coverage" result from TracerUtil
            // instead of failing.
            return TracerUtil.noCoverageCollected();
        }
        return _storage.dumpCoverage();
    }

    public static void beginAfterClass() {
        RuntimeLogger.debug("Tracer: beginAfterClass");
        _TRACER_DAEMON.saveEvent(new AfterClassMarker());
    }

    public static void beginBefore() {
        RuntimeLogger.debug("Tracer: beginBefore");
        _TRACER_DAEMON.saveEvent(new BeforeMarker());
    }

    public static void beginBeforeClass() {
        RuntimeLogger.debug("Tracer: beginBeforeClass");
        _TRACER_DAEMON.saveEvent(new BeforeClassMarker());
    }

    public static void beginSuite(String suiteId) {
        // The guard skips building the message string when debug logging is off.
        if (RuntimeLogger.isDebugOn()) {
            RuntimeLogger.debug("Tracer: beginSuite: " + suiteId);
        }
        _TRACER_DAEMON.saveEvent(new SuiteBeginMarker(suiteId));
    }

    public static void endSuite(String suiteId) {
        if (RuntimeLogger.isDebugOn()) {
            RuntimeLogger.debug("Tracer: beginSuite: " + suiteId);
        }
        _TRACER_DAEMON.saveEvent(new SuiteEndMarker(suiteId));
    }

    public static void beginTest(String testId) {
        if (RuntimeLogger.isDebugOn()) {
            RuntimeLogger.debug("Tracer: beginTest: " + testId);
        }
        _TRACER_DAEMON.saveEvent(new TestBeginMarker(testId));
    }

    public static void beginJU4Test(String testId) {
        if (RuntimeLogger.isDebugOn()) {
            RuntimeLogger.debug("Tracer: beginTest JU4: " + testId);
        }
        // The framework id on the marker records which test runner produced the test.
        _TRACER_DAEMON.saveEvent(new TestBeginMarker(testId, ETestingFrameworkID.JUNIT4));
    }

    public static void beginJU5Test(String testId) {
        if (RuntimeLogger.isDebugOn()) {
            RuntimeLogger.debug("Tracer: beginTest JU5: " + testId);
        }
        _TRACER_DAEMON.saveEvent(new TestBeginMarker(testId, ETestingFrameworkID.JUNIT5));
    }

    public static void beginJU3Test(String testId) {
        if (RuntimeLogger.isDebugOn()) {
            RuntimeLogger.debug("Tracer: beginTest JU3: " + testId);
        }
        _TRACER_DAEMON.saveEvent(new TestBeginMarker(testId, ETestingFrameworkID.JUNIT3));
    }

    public static void runtimeTestInfo(long classId) {
        if (RuntimeLogger.isDebugOn()) {
            RuntimeLogger.debug("Tracer: runtime test info=" + classId);
        }
        _TRACER_DAEMON.saveEvent(new RuntimeTestInfo(classId));
    }

    public static void beginManualTest(String testId, String userId) {
        if (RuntimeLogger.isDebugOn()) {
            RuntimeLogger.debug("Tracer: beginManualTest: " + testId + " userId:" + userId);
        }
        // Manual-test events go to the user's channel, so they are written to that user's session
        // output rather than the default one.
        _TRACER_DAEMON.saveEventForUser(new ManualTestBeginMarker(testId), userId);
    }

    public static void beginManualTestCase(String testCaseId, String userId) {
        if (RuntimeLogger.isDebugOn()) {
            RuntimeLogger.debug("Tracer: beginManualTestCase: " + testCaseId);
        }
        _TRACER_DAEMON.saveEventForUser(new ManualTestCaseBeginMarker(testCaseId), userId);
    }

    public static void endManualTestCase(String testCaseId, String userId) {
        if (RuntimeLogger.isDebugOn()) {
            RuntimeLogger.debug("Tracer: endManualTestCase: " + testCaseId);
        }
        _TRACER_DAEMON.saveEventForUser(new ManualTestCaseEndMarker(testCaseId), userId);
    }


    public static void endTest(String testId) {
        if (RuntimeLogger.isDebugOn()) {
            RuntimeLogger.debug("Tracer: endTest: " + testId);
        }
        _TRACER_DAEMON.saveEvent(new TestEndMarker(testId));
    }

    public static void endManualTest(String testId, String userId) {
        if (RuntimeLogger.isDebugOn()) {
            RuntimeLogger.debug("Tracer: endManualTest: " + testId + " userId:" + userId);
        }
        // Ending a manual test queues the same TestEndMarker type as endTest, but on the user's
        // channel.
        _TRACER_DAEMON.saveEventForUser(new TestEndMarker(testId), userId);
    }

    public static void skippedTest(String testId) {
        if (RuntimeLogger.isDebugOn()) {
            RuntimeLogger.debug("Tracer: endTest: " + testId);
        }
        // A skipped test is recorded only as a TestSkippedMarker. No begin or end marker is queued
        // for it.
        _TRACER_DAEMON.saveEvent(new TestSkippedMarker(testId));
    }

}
