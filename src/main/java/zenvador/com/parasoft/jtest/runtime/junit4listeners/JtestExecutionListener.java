/*
 * Fans each JUnit 4 test and suite event out to two delegate listeners: one that marks test and
 * suite boundaries in Tracer for coverage, and one that turns events into TestEvents written by
 * JUnitDataSerializer. The public constructor picks each delegate from a system property. A
 * do-nothing SilentListener takes the place of a disabled delegate, and of the info delegate when
 * the folder is null. Loading the class registers the output file for the info folder, and
 * serialize needs that file before it writes anything. Test events reach the coverage delegate
 * first, suite events the info delegate first.
 */
package zenvador.com.parasoft.jtest.runtime.junit4listeners;

import java.io.File;
import java.io.IOException;

import org.junit.runner.Description;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

import zenvador.com.parasoft.jtest.common.basic.unittests.FailureState;
import zenvador.com.parasoft.jtest.common.basic.unittests.TestEvent;
import zenvador.com.parasoft.jtest.common.basic.unittests.TestEvent.FailureResult;
import zenvador.com.parasoft.jtest.common.basic.unittests.TestEventBuilder;
import zenvador.com.parasoft.jtest.common.basic.unittests.TestEventKind;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.com.parasoft.jtest.runtime.Tracer;
import zenvador.com.parasoft.jtest.runtime.TracerUtil;
import zenvador.com.parasoft.jtest.runtime.testserializer.JUnit4DataCollector;
import zenvador.com.parasoft.jtest.runtime.testserializer.JUnitDataSerializer;

public class JtestExecutionListener extends RunListener {

  /**
   * Receives test, failure, ignore and suite events and writes them as JSON; it is a
   * SilentListener when test-info collection is off or the folder is null.
   */
  private final RunListener _testInfoListener;

  /**
   * Marks test and suite boundaries in Tracer for coverage; it is a SilentListener when coverage
   * is off.
   */
  private final RunListener _coverageListener;

  /**
   * May be null; this field initializer is declared above the static block, so it has already run
   * when registerWriter receives it.
   */
  private final static File _INFOS_FOLDER = TracerUtil.getTestInfosFolder();


  static {
    try {
      // Registers the JSON output file for the folder; a null folder is skipped inside
      // registerWriterImpl, and an IOException is only logged, so class loading still succeeds.
      JUnitDataSerializer.registerWriter(_INFOS_FOLDER);
    }
    catch (IOException e) {
      RuntimeLogger.error(e);
    }
  }

  public JtestExecutionListener() {
    // Both flags are read from system properties at construction, and the debug lines below read
    // them again.
    this(getTestInfoListener(collectTestInfoData(), _INFOS_FOLDER), getCoverageListener(collectCoverage()));
    RuntimeLogger.debug("JUnit 4 listener testInfo dir "
        + (_INFOS_FOLDER == null ? "null" : _INFOS_FOLDER.getAbsolutePath()));
    RuntimeLogger.debug("JUnit 4 collect coverage = " + collectCoverage());
    RuntimeLogger.debug("JUnit 4 collect testInfo = " + collectTestInfoData());
  }

  /**
   * Package-private so callers in this package can supply their own delegates.
   */
  JtestExecutionListener(final RunListener testInfoListener, final RunListener coverageListener) {
    this._coverageListener = coverageListener;
    this._testInfoListener = testInfoListener;
  }

  public static RunListener getCoverageListener(final boolean collectCoverage) {
    return collectCoverage ? new CoverageListener() : new SilentListener();
  }

  public static RunListener getTestInfoListener(final boolean collectTestInfoData, final File testInfoDataDir) {
    if (collectTestInfoData && testInfoDataDir != null)
      return new TestInfoListener(testInfoDataDir);
    else
      return new SilentListener();
  }

  // delegating methods

  @Override
  public void testRunStarted(final Description description) throws Exception {
    // Only the info delegate hears about the run start; neither nested listener overrides
    // testRunStarted, so the call falls through to RunListener's empty default.
    this._testInfoListener.testRunStarted(description);
  }

  @Override
  public void testStarted(final Description description) throws Exception {
    // For test events coverage is notified before the info delegate, while the suite events below
    // go to the info delegate first.
    this._coverageListener.testStarted(description);
    this._testInfoListener.testStarted(description);
  }

  @Override
  public void testFinished(final Description description) throws Exception {
    this._coverageListener.testFinished(description);
    this._testInfoListener.testFinished(description);
  }

  @Override
  public void testFailure(final Failure failure) throws Exception {
    this._coverageListener.testFailure(failure);
    this._testInfoListener.testFailure(failure);

  }

  @Override
  public void testAssumptionFailure(final Failure failure) {
    this._coverageListener.testAssumptionFailure(failure);
    this._testInfoListener.testAssumptionFailure(failure);
  }

  @Override
  public void testIgnored(final Description description) throws Exception {
    this._coverageListener.testIgnored(description);
    this._testInfoListener.testIgnored(description);
  }

  @Override
  public void testSuiteStarted(final Description description) throws Exception {
    this._testInfoListener.testSuiteStarted(description);
    this._coverageListener.testSuiteStarted(description);
  }

  @Override
  public void testSuiteFinished(final Description description) throws Exception {
    this._testInfoListener.testSuiteFinished(description);
    this._coverageListener.testSuiteFinished(description);
  }

  @Override
  public int hashCode() {
    // A constant hash stays consistent with equals, under which every instance of exactly this
    // class equals every other.
    return 7827;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    return true;
  }

  private static boolean collectCoverage() {
    // True only when the property is "false" in any case; an unset property gives null, and
    // equalsIgnoreCase(null) is false, so coverage is off by default.
    return Boolean.FALSE.toString().equalsIgnoreCase(System.getProperty("RUNTIME.JTEST.COVERAGE.SKIP"));
  }

  private static boolean collectTestInfoData() {
    // Same rule as collectCoverage: only an explicit "false" turns collection on.
    return Boolean.FALSE.toString().equalsIgnoreCase(
        System.getProperty("RUNTIME.JTEST.AGENT.SKIP.COLLECTING.TESTINFO.DATA"));
  }


  /**
   * Does nothing for any event, matching RunListener's empty defaults, so the outer listener can
   * call either delegate without null checks.
   */
  static class SilentListener extends RunListener {

    @Override
    public void testStarted(final Description description) {
    }

    @Override
    public void testFinished(final Description description) {
    }

    @Override
    public void testFailure(final Failure failure) {
    }

    @Override
    public void testAssumptionFailure(final Failure failure) {
    }

    @Override
    public void testIgnored(final Description description) {
    }

    @Override
    public void testSuiteStarted(final Description description) {
    }

    @Override
    public void testSuiteFinished(final Description description) {
    }
  }

  /**
   * Turns each JUnit callback into one TestEvent of a matching kind and appends it to the file
   * registered for _infosDir; if that folder was never registered, serialize logs and drops the
   * event.
   */
  static class TestInfoListener extends RunListener {

    private final File _infosDir;

    TestInfoListener(final File infosDir) {
      _infosDir = infosDir;
    }

    @Override
    public void testStarted(final Description description) {
      final TestEventBuilder testEventBuilder = JUnit4DataCollector.createTestEventBuilder(description,
          TestEventKind.START_TEST);
      final TestEvent start = testEventBuilder.build();
      JUnitDataSerializer.serialize(_infosDir, start);
    }

    @Override
    public void testFinished(final Description description) {
      final TestEventBuilder testEventBuilder = JUnit4DataCollector.createTestEventBuilder(description,
          TestEventKind.FINISH_TEST);
      final TestEvent finish = testEventBuilder.build();
      JUnitDataSerializer.serialize(_infosDir, finish);
    }


    @Override
    public void testFailure(final Failure failure) {
      // The failure's stack-trace text and a state derived from the thrown exception travel with
      // the FAILURE_TEST event.
      final FailureResult failureResult = new FailureResult(failure.getTrace(), FailureState.getState(failure
          .getException()));
      final TestEventBuilder testEventBuilder = JUnit4DataCollector.createTestEventBuilder(failure.getDescription(),
          TestEventKind.FAILURE_TEST).setFailureResult(failureResult);
      final TestEvent fail = testEventBuilder.build();
      JUnitDataSerializer.serialize(_infosDir, fail);
    }


    @Override
    public void testAssumptionFailure(final Failure failure) {
      // Built the same way as testFailure; only the event kind differs.
      final FailureResult failureResult = new FailureResult(failure.getTrace(), FailureState.getState(failure
          .getException()));
      final TestEventBuilder testEventBuilder = JUnit4DataCollector.createTestEventBuilder(failure.getDescription(),
          TestEventKind.ASSUMPTION_FAILURE_TEST).setFailureResult(failureResult);
      final TestEvent fail = testEventBuilder.build();
      JUnitDataSerializer.serialize(_infosDir, fail);
    }


    @Override
    public void testIgnored(final Description description) {
      final TestEventBuilder testEventBuilder = JUnit4DataCollector.createTestEventBuilder(description,
          TestEventKind.IGNORED_TEST);
      final TestEvent ignored = testEventBuilder.build();
      JUnitDataSerializer.serialize(_infosDir, ignored);
    }


    @Override
    public void testSuiteStarted(final Description description) {
      final TestEventBuilder testEventBuilder = JUnit4DataCollector.createTestEventBuilder(description,
          TestEventKind.START_TEST_PLAN);
      final TestEvent startRun = testEventBuilder.build();
      JUnitDataSerializer.serialize(_infosDir, startRun);
    }


    @Override
    public void testSuiteFinished(final Description description) {
      final TestEventBuilder testEventBuilder = JUnit4DataCollector.createTestEventBuilder(description,
          TestEventKind.FINISH_TEST_PLAN);
      final TestEvent finishRun = testEventBuilder.build();
      JUnitDataSerializer.serialize(_infosDir, finishRun);
    }
  }

  /**
   * Brackets the tracer's test and suite scopes; tests are keyed by class and method joined with
   * '#', e.g. com.x.FooTest and testBar give "com.x.FooTest#testBar".
   */
  static class CoverageListener extends RunListener {

    @Override
    public void testStarted(final Description description) {
      Tracer.beginJU4Test(description.getClassName() + "#" + description.getMethodName());
    }

    @Override
    public void testFinished(final Description description) {
      Tracer.endTest(description.getClassName() + "#" + description.getMethodName());
    }

    @Override
    public void testFailure(final Failure failure) {
      // JUnit 4 still calls testFinished after a failure, so a failing test reaches Tracer.endTest
      // twice with the same key.
      Tracer.endTest(failure.getDescription().getClassName() + "#" + failure.getDescription().getMethodName());

    }

    @Override
    public void testAssumptionFailure(final Failure failure) {
      Tracer.endTest(failure.getDescription().getClassName() + "#" + failure.getDescription().getMethodName());
    }

    @Override
    public void testIgnored(final Description description) {
      // TODO should notify tracer for ignored too ?
    }

    @Override
    public void testSuiteStarted(final Description description) {
      if (isFalseTestPlan(description)) {
        return;
      }

      // The same class name is passed to endSuite in testSuiteFinished, which pairs the two calls.
      Tracer.beginSuite(description.getClassName());
    }

    @Override
    public void testSuiteFinished(final Description description) {
      if (isFalseTestPlan(description)) {
        return;
      }

      Tracer.endSuite(description.getClassName());
    }

    /**
     * True for a null class name or one wrapped in brackets; JUnit 4's Parameterized runner names
     * each parameter set like "[0]", which getClassName returns unchanged, so no suite begins or
     * ends for it.
     */
    private boolean isFalseTestPlan(final Description description) {
      return description.getClassName() == null
          || (description.getClassName().startsWith("[") && description.getClassName().endsWith("]"));
    }
  }
}
