/*
 * Runs a sample application in a child JVM with the JaCoCo engine on and checks what the agent
 * wrote. The default user's data file must carry JaCoCo binary coverage blobs that name only the
 * app's class. That class's id must equal the id in the instrumentation data read back by
 * AgentRun.readClasses. The dumped class folder must hold only the app class and the test class
 * picked out by testIncludes, with the excluded class in neither place.
 */
package zenvador.com.parasoft.jtest.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ellelia.jtest.instrumentation.data.implementation.InstrumentationData;
import com.ellelia.jtest.instrumentation.data.runtime.api.JacocoBinaryCoverage;

import sample.jacoco.JacocoApp;
import zenvador.org.jacoco.core.data.ExecutionDataReader;

public class JacocoIT {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void jacocoRecordsTheAppsClassesLeavesExcludedAndOwnOnesOutAndKeepsTestInstrumentation() throws Exception {
		Path runtimeData = _tmp.getRoot().toPath().resolve("rt");
		// Options form one comma-separated string; excludes and testIncludes name class files by
		// path, so Excluded must be missing and Checks present in the checks below.
		String sOutput = AgentRun.run(runtimeData, "serverEnabled=false,enableJacoco=true,excludes=sample/jacoco/Excluded.class,"
				+ "collectTestCoverage=true,testIncludes=sample/jacoco/Checks.class", JacocoApp.class.getName());
		assertTrue(sOutput, sOutput.contains("Jacoco coverage engine enabled") && sOutput.contains("test marker: true"));

		List<Object> events = AgentRun.readData(AgentRun.dataFile(runtimeData, "__default__"));
		// The second event is the format tag of JaCoCo data files; LineCoverageIT expects a
		// different tag for the line engine.
		assertEquals("JCRD", events.get(1));
		Map<String, Long> covered = new TreeMap<>();
		for (Object event : events) {
			if (event instanceof JacocoBinaryCoverage) {
				// Each blob is a complete JaCoCo execution-data stream. The reader calls the
				// session visitor for every session record, so it gets an empty one. The TreeMap
				// keeps the keys sorted for the string comparison.
				ExecutionDataReader reader = new ExecutionDataReader(new ByteArrayInputStream(((JacocoBinaryCoverage) event).getBinaryStream()));
				reader.setSessionInfoVisitor(info -> { });
				reader.setExecutionDataVisitor(data -> covered.put(data.getName(), data.getId()));
				reader.read();
			}
		}
		assertEquals("[sample/jacoco/JacocoApp]", covered.keySet().toString());
		// the pjson names the class by JaCoCo's id, with the lines JaCoCo's analyzer found in the original class
		InstrumentationData app = AgentRun.readClasses(runtimeData).get("sample/jacoco/JacocoApp");
		assertEquals(covered.get("sample/jacoco/JacocoApp").longValue(), app.getClassId());
		assertFalse(app.getLines().isEmpty());
		try (Stream<Path> dumped = Files.walk(runtimeData.resolve("__dumped_classes__"))) {
			// Names are cut at the first dot, so JacocoApp.class counts as JacocoApp, and the
			// TreeSet sorts the names and merges duplicates.
			Set<String> classes = dumped.filter(Files::isRegularFile).map(p -> p.getFileName().toString().replaceAll("\\..*", "")).collect(Collectors.toCollection(TreeSet::new));
			assertEquals("[Checks, JacocoApp]", classes.toString());
		}
	}
}
