/*
 * Checks the default line-coverage engine in three child runs of the line sample. The first run
 * sets includes and excludes. The second sets no runtime data directory at all. The third gives
 * every setting as a jtest.agent system property instead of agent options. Covered lines are
 * matched to classes by the class id from the instrumentation data, and compared with lines the
 * sample marks in its source.
 */
package zenvador.com.parasoft.jtest.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ellelia.jtest.instrumentation.data.implementation.InstrumentationData;
import com.ellelia.jtest.instrumentation.data.runtime.api.CoveredLine;

import sample.line.LineApp;

public class LineCoverageIT {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void recordsTheLinesThatRanAndLeavesExcludedClassesOut() throws Exception {
		Path runtimeData = _tmp.getRoot().toPath().resolve("rt");
		// includes takes a glob over class paths, while excludes names a single class file inside
		// that range.
		String sOutput = AgentRun.run(runtimeData, "serverEnabled=false,includes=sample/line/**,excludes=sample/line/Excluded.class",
				LineApp.class.getName());
		// The agent's banner must come first, with a version of the form 1.2.3-4, followed later
		// by the sample's greeting; (?s) lets .* span line breaks.
		assertTrue(sOutput, sOutput.matches("(?s)Initializing Parasoft Jtest Coverage Agent \\(\\d+\\.\\d+\\.\\d+-\\d+\\).*Hello world.*"));

		Map<String, InstrumentationData> classes = AgentRun.readClasses(runtimeData);
		assertFalse(classes.containsKey("sample/line/Excluded"));
		List<Object> events = AgentRun.readData(AgentRun.dataFile(runtimeData, "__default__"));
		// The second event is the format tag of line-coverage data, unlike the tag JacocoIT
		// expects.
		assertEquals("CRD", events.get(1));

		Set<Integer> appLines = AgentRun.coveredLines(events, classes.get("sample/line/LineApp").getClassId());
		Set<Integer> greeterLines = AgentRun.coveredLines(events, classes.get("sample/line/LineApp$Greeter").getClassId());
		Set<Integer> covered = AgentRun.markedLines(LineApp.class, "covered");
		for (int line : covered) {
			// A marked line may lie in the outer class or in the nested Greeter, so either set may
			// hold it.
			assertTrue(line + " not covered: " + appLines + greeterLines, appLines.contains(line) || greeterLines.contains(line));
		}
		// Greeter must run exactly one line, and that line must be among the marked ones.
		assertTrue(greeterLines.toString(), greeterLines.size() == 1 && covered.containsAll(greeterLines));
		CoveredLine greeterLine = new CoveredLine(classes.get("sample/line/LineApp$Greeter").getClassId(), greeterLines.iterator().next());
		// The HashSet makes contains rely on hashCode and equals, so a CoveredLine built here must
		// match one read from the file by class id and line alone.
		assertTrue("a read line equals and hashes as a new one", new HashSet<>(events).contains(greeterLine));
		// No line marked "not covered" may appear in LineApp's covered set.
		assertTrue(Collections.disjoint(appLines, AgentRun.markedLines(LineApp.class, "not covered")));
		try (Stream<Path> logs = Files.list(runtimeData)) {
			for (Path log : (Iterable<Path>) logs.filter(p -> p.toString().endsWith(".log"))::iterator) {
				// Any agent log in the data directory that mentions ERROR fails the test, with the
				// whole log as the message.
				assertFalse(new String(Files.readAllBytes(log), StandardCharsets.UTF_8), new String(Files.readAllBytes(log), StandardCharsets.UTF_8).contains("ERROR"));
			}
		}
	}

	@Test
	public void withoutRuntimeDataTheAgentStopsAndTheApplicationRuns() throws Exception {
		Path output = _tmp.getRoot().toPath().resolve("out.txt");
		// No runtimeData option is given, and the output goes to a file outside any data
		// directory; exit code 0 shows that the application still finished.
		Process process = AgentRun.startWithArgs(output, "serverEnabled=false", Collections.emptyList(), LineApp.class.getName());
		assertEquals(0, process.waitFor());
		String sOutput = new String(Files.readAllBytes(output), StandardCharsets.UTF_8);
		assertTrue(sOutput, sOutput.contains("Agent runtime data directory was not set") && sOutput.contains("Hello world"));
	}

	@Test
	public void withoutAgentOptionsTheAgentTakesItsSettingsFromSystemProperties() throws Exception {
		Path runtimeData = _tmp.getRoot().toPath().resolve("rt");
		// Agent options are null here, so runtimeData, serverEnabled and includes must come from
		// the jtest.agent system properties.
		Process process = AgentRun.startWithArgs(AgentRun.output(runtimeData), null, Arrays.asList("-Djtest.agent.runtimeData=" + runtimeData,
				"-Djtest.agent.serverEnabled=false", "-Djtest.agent.includes=sample/line/**"), LineApp.class.getName());
		assertEquals(0, process.waitFor());
		long classId = AgentRun.readClasses(runtimeData).get("sample/line/LineApp").getClassId();
		assertFalse(AgentRun.coveredLines(AgentRun.readData(AgentRun.dataFile(runtimeData, "__default__")), classId).isEmpty());
	}
}
