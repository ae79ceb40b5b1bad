/*
 * Runs the sample test suite twice under the agent, each time with one skip option set, and checks
 * what each run writes. With coverage skipped, the runtime data holds only four entries, yet test
 * events still come from both JUnit listeners. With test info skipped, begin events still reach
 * the trace, but the test data folder stays empty.
 */
package zenvador.com.parasoft.jtest.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sample.unittests.AllFrameworks;

public class SkipSwitchesIT {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void eachSwitchTurnsItsPartOffInBothListeners() throws Exception {
		Path runtimeData = _tmp.getRoot().toPath().resolve("rt");
		Path testData = _tmp.getRoot().toPath().resolve("ut");
		AgentRun.run(runtimeData, "serverEnabled=false,autodetectTestClass=true,skipCollectingCoverage=true,unit_test_data=" + testData,
				AllFrameworks.class.getName());
		List<Object> data = AgentRun.readData(AgentRun.dataFile(runtimeData, "__default__"));
		assertEquals("the header alone: " + data, 4, data.size());
		// The TreeSet sorts and removes duplicate listener names, so the expected string does not
		// depend on how many events arrive or their order.
		assertEquals("[JUnit_4, JUnit_5]", AgentRun.readTestEvents(testData).stream().map(e -> e.get("listener").getAsString())
				.collect(Collectors.toCollection(TreeSet::new)).toString());

		// Fresh folders keep the second run's output apart from the first.
		runtimeData = _tmp.getRoot().toPath().resolve("rt2");
		testData = _tmp.getRoot().toPath().resolve("ut2");
		AgentRun.run(runtimeData, "serverEnabled=false,skipCollectingTestInfoData=true,unit_test_data=" + testData, AllFrameworks.class.getName());
		List<String> trace = AgentRun.trace(AgentRun.readData(AgentRun.dataFile(runtimeData, "__default__")), Collections.emptyMap());
		assertTrue(trace.toString(), trace.containsAll(Arrays.asList("TestBegin JUNIT4 sample.unittests.Ju4Sample#passes",
				"TestBegin JUNIT5 sample.unittests.Ju5Sample#passes()")));
		// Closing the listing stream releases its directory handle.
		try (Stream<Path> files = Files.list(testData)) {
			assertEquals(0, files.count());
		}
	}
}
