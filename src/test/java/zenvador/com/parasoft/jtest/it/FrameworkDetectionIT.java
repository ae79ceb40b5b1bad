/*
 * Runs AllFrameworks under the agent with two ways of choosing test classes and compares one
 * summary string: the sorted line-instrumented classes, followed by the markers the test-class
 * instrumentation wrote.
 */
package zenvador.com.parasoft.jtest.it;

import static org.junit.Assert.assertEquals;

import java.nio.file.Path;
import java.util.Collections;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sample.unittests.AllFrameworks;

public class FrameworkDetectionIT {

	private static final String _JUNIT3 = "Before, TestBegin JUNIT3 sample.unittests.Ju3Sample#testTwice, RuntimeTestInfo, ";
	/**
	 * NgSample's test is reported with the JUNIT3 framework id.
	 */
	private static final String _TESTNG = "BeforeClass, Before, TestBegin JUNIT3 sample.unittests.NgSample#half, RuntimeTestInfo, AfterClass";

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void detectedTestClassesGetTheirMarkersAndOtherClassesTheirLineCoverage() throws Exception {
		// Autodetection keeps all four test classes out of line coverage; JUnit 4 gives three
		// Before entries (assumes, fails, passes) and JUnit 5 five (assumes, fails, two param
		// cases, passes), since the disabled test never runs.
		assertEquals("[AllFrameworks, Calc, Ju5Main]" + _JUNIT3
				+ "BeforeClass, " + String.join("", Collections.nCopies(3, "Before, RuntimeTestInfo, ")) + "AfterClass, "
				+ "BeforeClass, " + String.join("", Collections.nCopies(5, "Before, RuntimeTestInfo, ")) + "AfterClass, " + _TESTNG,
				runAll("autodetectTestClass=true"));
	}

	@Test
	public void testIncludesNameTheTestClasses() throws Exception {
		// Only the two named classes get markers; Ju4Sample and Ju5Sample are line-instrumented
		// like any other class.
		assertEquals("[AllFrameworks, Calc, Ju4Sample, Ju5Main, Ju5Sample]" + _JUNIT3 + _TESTNG,
				runAll("testIncludes=sample/unittests/Ju3Sample.class,sample/unittests/NgSample.class"));
	}

	/** The line-instrumented classes, then the events of the test-class instrumentation (those of the JUnit 4 and 5 listeners left out). */
	private String runAll(String sArgs) throws Exception {
		Path runtimeData = _tmp.getRoot().toPath().resolve("rt");
		AgentRun.run(runtimeData, "serverEnabled=false,includes=sample/unittests/**," + sArgs, AllFrameworks.class.getName());
		// The empty name map drops all covered lines, and the filter drops suite, end, skip and
		// JUnit 4 and 5 begin entries, leaving those of the test-class instrumentation.
		return AgentRun.readClasses(runtimeData).keySet().stream().map(s -> s.replace("sample/unittests/", ""))
				.collect(Collectors.toCollection(TreeSet::new))
				+ AgentRun.trace(AgentRun.readData(AgentRun.dataFile(runtimeData, "__default__")), Collections.emptyMap()).stream()
						.filter(s -> !s.matches("Suite.*|TestEnd.*|TestSkipped.*|TestBegin JUNIT[45].*")).collect(Collectors.joining(", "));
	}
}
