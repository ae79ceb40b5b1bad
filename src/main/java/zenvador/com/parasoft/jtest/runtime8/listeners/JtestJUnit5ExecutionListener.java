/*
 * A JUnit Platform TestExecutionListener that forwards each lifecycle callback to two delegates.
 * One records test events to a folder through JUnitDataSerializer; the other reports class and
 * test starts and ends to Tracer for coverage. Each delegate is chosen once, when the listener is
 * constructed, from a system property. A disabled delegate is a SilentListener, whose inherited
 * default methods do nothing. For each callback the info delegate runs before the coverage
 * delegate, and dynamicTestRegistered reaches only the info delegate.
 */
package zenvador.com.parasoft.jtest.runtime8.listeners;

import java.io.File;
import java.io.IOException;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.TestSource;
import org.junit.platform.engine.support.descriptor.ClassSource;
import org.junit.platform.engine.support.descriptor.MethodSource;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.TestPlan;

import zenvador.com.parasoft.jtest.common.basic.unittests.TestEventBuilder;
import zenvador.com.parasoft.jtest.common.basic.unittests.TestEventKind;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.com.parasoft.jtest.runtime.Tracer;
import zenvador.com.parasoft.jtest.runtime.TracerUtil;
import zenvador.com.parasoft.jtest.runtime.testserializer.JUnitDataSerializer;

public class JtestJUnit5ExecutionListener implements TestExecutionListener {

    private final TestExecutionListener _testInfoListener;
    private final TestExecutionListener _coverageListener;

    /**
     * Resolved once when the class loads and shared by every instance. If it is null,
     * getTestInfoListener picks SilentListener, so no test info is recorded.
     */
    private static final File _INFOS_FOLDER = TracerUtil.getTestInfosFolder();
    static{
        // A registration failure is logged and swallowed, so class loading still succeeds and
        // instances can still be created.
        try {
            JUnitDataSerializer.registerWriter(_INFOS_FOLDER);
        } catch (final IOException e) {
            RuntimeLogger.error(e);
        }
    }

    /**
     * Reads the two properties here to pick the delegates. The debug lines read them again, so
     * they report the property values at that moment.
     */
    public JtestJUnit5ExecutionListener() {
        this(getTestInfoListener(collectTestInfoData(), _INFOS_FOLDER), getCoverageListener(collectCoverage()));
        RuntimeLogger.debug("JUnit 5 listener testInfo dir "+ Optional.ofNullable(_INFOS_FOLDER).map(File::getAbsolutePath).orElse("null"));
        RuntimeLogger.debug("JUnit 5 collect coverage = " + collectCoverage());
        RuntimeLogger.debug("JUnit 5 collect testInfo = " + collectTestInfoData());
    }

    /**
     * Package-private so that delegates can be passed in directly instead of being chosen from
     * system properties.
     */
    JtestJUnit5ExecutionListener(TestExecutionListener testInfoListener, TestExecutionListener coverageListener) {
        this._testInfoListener = testInfoListener;
        this._coverageListener = coverageListener;
    }

    @Override
    public void testPlanExecutionStarted(TestPlan testPlan) {
        _testInfoListener.testPlanExecutionStarted(testPlan);
        _coverageListener.testPlanExecutionStarted(testPlan);
    }

    @Override
    public void testPlanExecutionFinished(TestPlan testPlan) {
        _testInfoListener.testPlanExecutionFinished(testPlan);
        _coverageListener.testPlanExecutionFinished(testPlan);
    }

    /**
     * Only the info delegate receives this; coverage reacts only to start, skip and finish
     * callbacks.
     */
    @Override
    public void dynamicTestRegistered(TestIdentifier testIdentifier) {
        _testInfoListener.dynamicTestRegistered(testIdentifier);
    }

    @Override
    public void executionStarted(TestIdentifier testIdentifier) {
        _testInfoListener.executionStarted(testIdentifier);
        _coverageListener.executionStarted(testIdentifier);
    }

    @Override
    public void executionSkipped(TestIdentifier testIdentifier, String reason) {
        _testInfoListener.executionSkipped(testIdentifier, reason);
        _coverageListener.executionSkipped(testIdentifier, reason);
    }

    @Override
    public void executionFinished(TestIdentifier testIdentifier, TestExecutionResult testExecutionResult) {
        _testInfoListener.executionFinished(testIdentifier, testExecutionResult);
        _coverageListener.executionFinished(testIdentifier, testExecutionResult);
    }

    private static TestExecutionListener getCoverageListener(boolean collectCoverage) {
        return collectCoverage ? new CoverageListener() : new SilentListener();
    }

    private static TestExecutionListener getTestInfoListener(boolean collectTestInfoData, File testInfoDataDir) {
        if (collectTestInfoData && testInfoDataDir != null) {
            return new TestInfoListener(testInfoDataDir);
        } else {
            return new SilentListener();
        }
    }

    /**
     * True only when the property equals "false", ignoring case. An unset property makes
     * equalsIgnoreCase(null) return false, so coverage is off by default; for example,
     * -DRUNTIME.JTEST.COVERAGE.SKIP=FALSE turns it on.
     */
    private static boolean collectCoverage() {
        return Boolean.FALSE.toString().equalsIgnoreCase(System.getProperty("RUNTIME.JTEST.COVERAGE.SKIP"));
    }

    /**
     * Same rule as collectCoverage: test info is collected only when this property is "false" in
     * any case, and is off when the property is unset.
     */
    private static boolean collectTestInfoData() {
        return Boolean.FALSE.toString().equalsIgnoreCase(System.getProperty("RUNTIME.JTEST.AGENT.SKIP.COLLECTING.TESTINFO.DATA"));
    }

    static class SilentListener implements TestExecutionListener { }

    static class TestInfoListener implements TestExecutionListener {
        private final File _infosDir;
        TestInfoListener(File infosDir) {
            this._infosDir = infosDir;
        }

        @Override
        public void testPlanExecutionStarted(TestPlan testPlan) {
            // The plan-start event has no identifier or source, so it carries no display name or
            // class fields, only the kind, listener name and timestamp.
            TestEventBuilder testEventBuilder = JUnit5DataCollector.createTestEventBuilder(TestEventKind.START_TEST_PLAN, null, null, null);
            for (TestIdentifier root : testPlan.getRoots()) {                        
                JUnit5DataCollector.recursiveEventBuilder(testEventBuilder, testPlan, root);
            }
            JUnitDataSerializer.serialize(_infosDir, testEventBuilder.build());
        }

        @Override
        public void testPlanExecutionFinished(TestPlan testPlan) {
            Set<TestIdentifier> roots = testPlan.getRoots();
            // Uses whichever root the set's iterator returns first, or null when the plan has no
            // roots, in which case identity fields stay unset.
            TestEventBuilder testEventBuilder = JUnit5DataCollector.createTestEventBuilder(TestEventKind.FINISH_TEST_PLAN, 
                    roots.isEmpty() ? null : roots.iterator().next(), null, null);
            JUnitDataSerializer.serialize(_infosDir, testEventBuilder.build());
        }

        @Override
        public void dynamicTestRegistered(TestIdentifier testIdentifier) {
            JUnit5DataCollector.createTestEvent(_infosDir, TestEventKind.DYNAMIC_TEST_REGISTERED, testIdentifier, null);
        }

        @Override
        public void executionStarted(TestIdentifier testIdentifier) {
            JUnit5DataCollector.createTestEvent(_infosDir, TestEventKind.START_TEST, testIdentifier, null);
        }

        @Override
        public void executionSkipped(TestIdentifier testIdentifier, String reason) {
            // Built here rather than through createTestEvent because the reason must be set.
            // Unlike createTestEvent, this writes an event even when the identifier has no source.
            TestEventBuilder testEventBuilder = JUnit5DataCollector.createTestEventBuilder(TestEventKind.SKIPPED_TEST, 
                    testIdentifier, JUnit5DataCollector.getTestSource(testIdentifier), null);
            testEventBuilder.setSkipReason(reason);
            JUnitDataSerializer.serialize(_infosDir, testEventBuilder.build());
        }

        @Override
        public void executionFinished(TestIdentifier testIdentifier, TestExecutionResult testExecutionResult) {
            // A failed result is turned into a FAILURE_TEST event inside createTestEvent.
            JUnit5DataCollector.createTestEvent(_infosDir, TestEventKind.FINISH_TEST, testIdentifier, testExecutionResult);
        }
    }

    /**
     * Maps callbacks to Tracer calls keyed by a string: "className#legacyReportingName" for
     * method-sourced tests and the plain class name for class-sourced containers.
     */
    static class CoverageListener implements TestExecutionListener {

        @Override
        public void testPlanExecutionStarted(TestPlan testPlan) {
            notifyTracer(testPlan, Tracer::beginSuite);
        }

        @Override
        public void testPlanExecutionFinished(TestPlan testPlan) {
            notifyTracer(testPlan, Tracer::endSuite);
        }

        @Override
        public void executionStarted(TestIdentifier testIdentifier) {
            // Applies the same test-or-container checks that notifyTracer applies again. Tests
            // start through beginJU5Test, while executionFinished ends them through endTest, so
            // the start and end calls differ.
            Optional<TestSource> source = testIdentifier.getSource();
            source.ifPresent(testSource -> {
                if (testIdentifier.isTest() && testSource instanceof MethodSource) {
                    notifyTracer(testIdentifier, Tracer::beginJU5Test);
                } else if (testIdentifier.isContainer() && testSource instanceof ClassSource) {
                    notifyTracer(testIdentifier, Tracer::beginSuite);
                }
            });
        }

        @Override
        public void executionSkipped(TestIdentifier testIdentifier, String reason) {
            // No pre-filter here; notifyTracer alone decides whether anything is reported.
            notifyTracer(testIdentifier, Tracer::skippedTest);
        }

        @Override
        public void executionFinished(TestIdentifier testIdentifier, TestExecutionResult testExecutionResult) {
            Optional<TestSource> source = testIdentifier.getSource();
            source.ifPresent(testSource -> {
                if (testIdentifier.isTest() && testSource instanceof MethodSource) {
                    notifyTracer(testIdentifier, Tracer::endTest);
                } else if (testIdentifier.isContainer() && testSource instanceof ClassSource) {
                    notifyTracer(testIdentifier, Tracer::endSuite);
                }
            });
        }

        /**
         * For example, a method source with class com.example.FooTest and legacy name "bar()"
         * produces "com.example.FooTest#bar()". Identifiers with no source, or whose kind and
         * source type don't match, are ignored.
         */
        private void notifyTracer(TestIdentifier testIdentifier, Consumer<String> notifyAction) {
            testIdentifier.getSource().ifPresent(testSource -> {
                if (testIdentifier.isTest() && testSource instanceof MethodSource) {
                    notifyAction.accept(
                            ((MethodSource) testSource).getClassName() + 
                                    "#" + testIdentifier.getLegacyReportingName()
                            );
                } else if (testIdentifier.isContainer() && testSource instanceof ClassSource) {
                    if (isFalseTestPlan((ClassSource) testSource)) {
                        return;
                    }
                    notifyAction.accept(((ClassSource) testSource).getClassName());
                }
            });
        }

        /**
         * The null check comes first, so the startsWith and endsWith calls never run on null.
         * "[abc]" is filtered out, while "abc]" and "[abc" are not.
         */
        private boolean isFalseTestPlan(ClassSource testSource) {
            // Class names that are missing or wrapped in square brackets are not real test classes
            return 
                    testSource.getClassName() == null ||
                    (testSource.getClassName().startsWith("[") && testSource.getClassName().endsWith("]"));
        }

        /**
         * At plan level, only roots that are containers with a MethodSource are reported, by class
         * name; every other root is passed over.
         */
        private void notifyTracer(TestPlan testPlan, Consumer<String> notifyAction) {
            testPlan.getRoots().forEach(root -> root.getSource().ifPresent(testSource -> {
                if (root.isContainer() && testSource instanceof MethodSource) {
                    notifyAction.accept(((MethodSource) testSource).getClassName());
                }
            }));
        }
    }
}
