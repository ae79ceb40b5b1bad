/*
 * Runs samples with metadata collection on and reads the metadata file back with DataReader. While
 * the metadata sample runs, the agent's HTTP service must serve that file zipped under /metadata.
 * After the child exits, the file on disk must list the same classes and methods. A metadata path
 * whose folder does not exist must still leave line coverage written. readMetadata turns a file
 * into a sorted string, so the served copy and the disk copy compare directly.
 */
package zenvador.com.parasoft.jtest.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ellelia.jtest.instrumentation.data.api.IMethodData;
import com.ellelia.jtest.instrumentation.data.implementation.ClassData;
import com.ellelia.jtest.instrumentation.data.implementation.DataReader;

import sample.line.LineApp;
import sample.metadata.MetadataApp;

public class MetadataIT {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void metadataListsTheClassesAndIsServedZippedWhileTheApplicationRuns() throws Exception {
		Path runtimeData = _tmp.getRoot().toPath().resolve("rt");
		Path metadata = _tmp.getRoot().toPath().resolve("meta.json");
		Files.write(metadata, "[ ]".getBytes(StandardCharsets.UTF_8)); // a former run's file is replaced
		int port = AgentRun.freePort();
		// port puts the agent's HTTP service on a free port, and /metadata below is fetched from
		// it.
		Process process = AgentRun.start(runtimeData, "enableMetadata=true,metadata=" + metadata + ",port=" + port + ",includes=sample/metadata/**",
				Collections.emptyList(), MetadataApp.class.getName());
		// The metadata is fetched only after the sample prints ready.
		AgentRun.awaitOutput(process, AgentRun.output(runtimeData), "ready");

		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/metadata").openConnection();
		assertEquals(200, connection.getResponseCode());
		Path served = _tmp.newFolder("served").toPath().resolve("meta.json");
		// The answer is a zip whose first entry must be meta.json; Files.copy reads only that
		// entry's bytes from the stream.
		try (ZipInputStream zip = new ZipInputStream(connection.getInputStream())) {
			ZipEntry entry = zip.getNextEntry();
			assertEquals("meta.json", entry.getName());
			Files.copy(zip, served);
		}
		String sExpected = "{sample/metadata/MetadataApp=[<init>, main], sample/metadata/Shapes=[<init>, area" + AgentRun.markedLines(MetadataApp.class, "area") + "]}";
		assertEquals(sExpected, readMetadata(served));

		process.getOutputStream().close();
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		// The file on disk, read after the child exited, must match what was served, not the
		// placeholder written at the start.
		assertEquals(sExpected, readMetadata(metadata));
	}

	@Test
	public void aMetadataFileThatCannotBeOpenedLeavesTheLineCoverageAsItIs() throws Exception {
		Path runtimeData = _tmp.getRoot().toPath().resolve("rt");
		// The metadata path lies in a folder that is never created, so the metadata file cannot be
		// opened.
		AgentRun.run(runtimeData, "serverEnabled=false,enableMetadata=true,metadata=" + _tmp.getRoot().toPath().resolve("missing/meta.json")
				+ ",includes=sample/line/**", LineApp.class.getName());
		long classId = AgentRun.readClasses(runtimeData).get("sample/line/LineApp").getClassId();
		assertFalse(AgentRun.coveredLines(AgentRun.readData(AgentRun.dataFile(runtimeData, "__default__")), classId).isEmpty());
	}

	/** The classes of a metadata file with their methods, the lines only of those that are not main or a constructor. */
	private static String readMetadata(Path file) {
		// init must succeed before readObject is used, and finish is called once all classes are
		// read.
		DataReader reader = new DataReader(file.toFile(), new String[] {"CMD"}, 2);
		assertTrue(reader.init());
		Map<String, String> classes = new TreeMap<>();
		for (ClassData data : reader.readObject(ClassData.class)) {
			StringBuilder methods = new StringBuilder();
			for (IMethodData method : data.getMethods()) {
				// Methods are joined with ", " in the reader's order; main and constructors show
				// only their names.
				methods.append(methods.length() == 0 ? "" : ", ").append(method.getName())
						.append(method.isConstructor() || method.getName().equals("main") ? "" : method.getExecutableLines().toString());
			}
			// The TreeMap sorts classes by name, so the string is the same whatever order the file
			// lists them in.
			classes.put(data.getClassName(), "[" + methods + "]");
		}
		reader.finish();
		return classes.toString();
	}
}
