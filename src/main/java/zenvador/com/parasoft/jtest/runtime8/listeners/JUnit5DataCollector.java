/*
 * Turns JUnit Platform test callbacks into TestEvent records and hands them to
 * JUnitDataSerializer. createTestEvent is the single-event path: it finds the identifier's source,
 * turns any throwable into a FailureResult, and builds the event through createTestEventBuilder.
 * That builder sets identity fields first, then method or class details, then the listener name,
 * the failure and a timestamp. recursiveEventBuilder walks a TestPlan depth-first to attach CHILD
 * events under a parent builder. The class holds no state.
 */
package zenvador.com.parasoft.jtest.runtime8.listeners;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.TestSource;
import org.junit.platform.engine.support.descriptor.ClassSource;
import org.junit.platform.engine.support.descriptor.MethodSource;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.TestPlan;

import zenvador.com.parasoft.jtest.common.basic.unittests.FailureState;
import zenvador.com.parasoft.jtest.common.basic.unittests.TestEvent;
import zenvador.com.parasoft.jtest.common.basic.unittests.TestEvent.FailureResult;
import zenvador.com.parasoft.jtest.common.basic.unittests.TestEventBuilder;
import zenvador.com.parasoft.jtest.common.basic.unittests.TestEventKind;
import zenvador.com.parasoft.jtest.runtime.testserializer.JUnitDataSerializer;

public class JUnit5DataCollector {

    /**
     * Writes nothing when the identifier is null or has no source. A result that carries a
     * throwable replaces the requested kind with FAILURE_TEST, so a FINISH_TEST call for a test
     * that threw is recorded as a failure. A null entry keeps the requested kind.
     */
    public static void createTestEvent(File jsonFile, TestEventKind id, TestIdentifier testIdentifier, TestExecutionResult entry) {
        TestSource methodSource = getTestSource(testIdentifier);
        if (methodSource != null) {
            FailureResult trace = createTrace(entry);
            TestEvent event;
            if (trace != null) {
                event = createTestEventBuilder(TestEventKind.FAILURE_TEST, testIdentifier, methodSource, trace).build();
            } else {
                event = createTestEventBuilder(id, testIdentifier, methodSource, null).build();
            }
            JUnitDataSerializer.serialize(jsonFile, event);
        }
    }

    public static TestEventBuilder createTestEventBuilder(TestEventKind id, TestIdentifier testIdentifier, TestSource testSource, FailureResult trace) {
        // Captured before any field is set; only its millisecond value ends up in the event.
        java.sql.Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        TestEventBuilder testEventBuilder = new TestEventBuilder().setEventKind(id);
        // A null identifier, as used for plan-level events, leaves display name, legacy name,
        // parent and the suite and test flags unset. Roots have no parent, so their parent ID is
        // set to null.
        if (testIdentifier != null) {
            testEventBuilder.setDisplayName(testIdentifier.getDisplayName())
                .setLegacyReportName(testIdentifier.getLegacyReportingName())
                .setSuite(testIdentifier.isContainer())
                .setTest(testIdentifier.isTest())
                .setParentID(testIdentifier.getParentId().isPresent() ? testIdentifier.getParentId().get() : null);
        }
        if (testSource instanceof MethodSource) {
            MethodSource source = (MethodSource) testSource;
            testEventBuilder = testEventBuilder
                    .setClassName(source.getClassName())
                    .setMethodName(source.getMethodName())
                    .setMethodParameterType(source.getMethodParameterTypes());
        } else if (testSource instanceof ClassSource) {
            // For a class source the kind is re-derived from id through getClassEventBasedOn,
            // replacing the kind set above. Other source types get neither a class nor a method
            // name.
            ClassSource source = (ClassSource) testSource;
            testEventBuilder = testEventBuilder
                    .setClassName(source.getClassName())
                    .setEventKind(TestEventKind.getClassEventBasedOn(id));
        }

        // Applied to every event whatever its source type; trace may be null.
        return testEventBuilder
                .setListener("JUnit_5")
                .setFailureResult(trace)
                .setTimestamp(timestamp.getTime());
    }

    public static TestSource getTestSource(TestIdentifier testIdentifier){
        if (testIdentifier == null) {
            return null;
        }
        return testIdentifier.getSource().orElse(null);
    }

    /**
     * Returns null when result is null or holds no throwable, as for a successful run. Otherwise
     * the whole printed stack trace, including causes, becomes the failure text, paired with
     * FailureState.getState of that throwable.
     */
    public static TestEvent.FailureResult createTrace(TestExecutionResult result) {
        if (result != null) {
            Throwable throwable = result.getThrowable().orElse(null);
            if (throwable != null) {
                StringWriter stringWriter = new StringWriter();
                PrintWriter writer = new PrintWriter(stringWriter);
                throwable.printStackTrace(writer);
                String trace = stringWriter.toString();
                return new FailureResult(trace, FailureState.getState(throwable));
            }
        }
        return null;
    }

    /**
     * Each child's own subtree is built before the child's build() call, so nested levels end up
     * inside it. setChildren is called even when the list is empty, which leaves a leaf with an
     * empty child list. Recursion depth equals the depth of the plan.
     */
    public static void recursiveEventBuilder(TestEventBuilder parentBuilder, TestPlan testPlan, TestIdentifier root) {
        List<TestEvent> children = new ArrayList<>();
        for (
            TestIdentifier child : testPlan.getChildren(root.getUniqueId())) {
            TestEventBuilder childEvent = createTestEventBuilder(TestEventKind.CHILD, child, getTestSource(child), null);
            recursiveEventBuilder(childEvent, testPlan, child);
            children.add(childEvent.build());
        }
        parentBuilder.setChildren(children);
    }
}
