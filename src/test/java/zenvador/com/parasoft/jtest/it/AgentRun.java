package zenvador.com.parasoft.jtest.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.ellelia.jtest.instrumentation.data.implementation.DataReader;
import com.ellelia.jtest.instrumentation.data.implementation.InstrumentationData;
import com.ellelia.jtest.instrumentation.data.runtime.api.CoveredLine;
import com.ellelia.jtest.instrumentation.data.runtime.api.IRuntimeEvent;
import com.ellelia.jtest.instrumentation.data.runtime.api.ISuiteBeginMarker;
import com.ellelia.jtest.instrumentation.data.runtime.api.ISuiteEndMarker;
import com.ellelia.jtest.instrumentation.data.runtime.api.ITestBeginMarker;
import com.ellelia.jtest.instrumentation.data.runtime.api.ITestEndMarker;
import com.ellelia.jtest.instrumentation.data.runtime.api.ITestSkippedMarker;

import zenvador.com.google.gson.JsonElement;
import zenvador.com.google.gson.JsonObject;
import zenvador.com.google.gson.JsonParser;

/**
 * Starts the built agent jar in a child JVM on the tests' own sample classes and reads back what it wrote.
 */
public final class AgentRun {

	private AgentRun() {
	}

	public static Path agentJar() {
		return Paths.get(System.getProperty("agent.jar"));
	}

	/** The class path of the samples: the test classes and libraries, without the agent's own classes. */
	public static String sampleClassPath() {
		// Only entries ending in a separator plus "classes" are dropped. "test-classes" ends in
		// "-classes" and stays, so the samples load while the agent's classes come only from the
		// agent jar.
		return Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
				.filter(sEntry -> !sEntry.endsWith(File.separator + "classes") && !sEntry.contains("jtest-agent-deps")
						&& !sEntry.contains("org.jacoco.agent"))
				.collect(Collectors.joining(File.pathSeparator));
	}

	/** Starts <code>java -javaagent:&lt;jar&gt;=runtimeData=&lt;dir&gt;[,sArgs] [jvmOptions] -cp &lt;samples&gt; mainAndArgs</code>; output goes to <code>&lt;dir&gt;.out</code>. */
	public static Process start(Path runtimeData, String sArgs, List<String> jvmOptions, String... mainAndArgs) throws IOException {
		// With an empty sArgs, no trailing comma is added. For example, a folder /t/rt with
		// "serverEnabled=false" gives "runtimeData=/t/rt,serverEnabled=false".
		return startWithArgs(output(runtimeData), "runtimeData=" + runtimeData + (sArgs.isEmpty() ? "" : "," + sArgs), jvmOptions, mainAndArgs);
	}

	/** Starts <code>java -javaagent:&lt;jar&gt;[=sAgentArgs] [jvmOptions] -cp &lt;samples&gt; mainAndArgs</code> (no options when sAgentArgs is null), its output going to the given file. */
	public static Process startWithArgs(Path output, String sAgentArgs, List<String> jvmOptions, String... mainAndArgs) throws IOException {
		List<String> command = new ArrayList<>();
		command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		command.add("-javaagent:" + agentJar() + (sAgentArgs == null ? "" : "=" + sAgentArgs));
		command.addAll(jvmOptions);
		command.add("-cp");
		command.add(sampleClassPath());
		command.addAll(Arrays.asList(mainAndArgs));
		// Stderr is merged into the same file, so awaitOutput and the exit check see both streams.
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output.toFile());
		// Environment variables starting with jtest_agent_ are removed from the inherited
		// environment, so the child's agent sees only the arguments given here.
		builder.environment().keySet().removeIf(sKey -> sKey.startsWith("jtest_agent_"));
		return builder.start();
	}

	/** Runs the sample to its end and returns what it printed; fails unless it exits with 0. */
	public static String run(Path runtimeData, String sArgs, String... mainAndArgs) throws IOException, InterruptedException {
		Process process = start(runtimeData, sArgs, new ArrayList<>(), mainAndArgs);
		// The output is read before the exit code is checked, so a failing exit shows what the
		// child printed.
		assertTrue("the child JVM did not end", process.waitFor(120, TimeUnit.SECONDS));
		String sOutput = new String(Files.readAllBytes(output(runtimeData)), StandardCharsets.UTF_8);
		assertEquals(sOutput, 0, process.exitValue());
		return sOutput;
	}

	/** A port no one listens on now. */
	public static int freePort() throws IOException {
		// Port 0 lets the system choose. The socket is closed on return, so another process may
		// still take the port before the child binds it.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Waits until the output file of a running child JVM holds the text; fails when the child ends first or after a minute. */
	public static String awaitOutput(Process process, Path output, String sText) throws IOException, InterruptedException {
		// 600 polls of 100 ms make the one-minute limit.
		for (int i = 0; i < 600; i++) {
			// The child may not have created the file yet, so a missing file counts as empty
			// output.
			String sOutput = Files.exists(output) ? new String(Files.readAllBytes(output), StandardCharsets.UTF_8) : "";
			if (sOutput.contains(sText)) {
				return sOutput;
			}
			// A child that has already ended fails at once, with its output as the message.
			assertTrue(sOutput, process.isAlive());
			Thread.sleep(100);
		}
		throw new AssertionError("no '" + sText + "' in " + output);
	}

	public static Path output(Path runtimeData) {
		// The output file is a sibling, not a child, so listing runtimeData never sees it. For
		// example, /t/rt gives /t/rt.out.
		return runtimeData.resolveSibling(runtimeData.getFileName() + ".out");
	}

	/** The one session data file of the user's folder. */
	public static Path dataFile(Path runtimeData, String sUser) throws IOException {
		// Each user has its own subfolder, for example __default__.
		try (Stream<Path> files = Files.list(runtimeData.resolve(sUser))) {
			List<Path> dataFiles = files.filter(p -> p.getFileName().toString().endsWith(".data")).collect(Collectors.toList());
			// Fails unless the folder holds exactly one .data file.
			assertEquals(dataFiles.toString(), 1, dataFiles.size());
			return dataFiles.get(0);
		}
	}

	/** The objects of a session data file, header included. */
	public static List<Object> readData(Path dataFile) throws IOException, ClassNotFoundException {
		List<Object> objects = new ArrayList<>();
		try (InputStream stream = new BufferedInputStream(Files.newInputStream(dataFile));
				ObjectInputStream in = new ObjectInputStream(stream)) {
			// The stream carries no object count, so reading stops at the EOFException after the
			// last object.
			while (true) {
				try {
					objects.add(in.readObject());
				} catch (EOFException e) {
					return objects;
				}
			}
		}
	}

	/** The instrumented classes of the run's pjson file, by internal name, read with the project's own reader. */
	public static Map<String, InstrumentationData> readClasses(Path runtimeData) throws IOException {
		try (Stream<Path> files = Files.list(runtimeData)) {
			// Takes the first .pjson found. Files.list has no fixed order, so the folder should
			// hold only one; with none, get() throws.
			Path pjson = files.filter(p -> p.getFileName().toString().endsWith(".pjson")).findFirst().get();
			DataReader reader = new DataReader(pjson.toFile(), new String[] {"CID"}, 2);
			assertTrue(reader.init());
			Map<String, InstrumentationData> classes = new HashMap<>();
			for (InstrumentationData data : reader.readObject(InstrumentationData.class)) {
				// Callers look classes up by slash-separated names such as sample/unittests/Calc.
				classes.put(data.getFullyQualifiedName(), data);
			}
			reader.finish();
			return classes;
		}
	}

	/** The covered lines of one class among the events. */
	public static Set<Integer> coveredLines(List<Object> events, long classId) {
		// The TreeSet sorts the lines and merges repeated hits, so callers can compare it with
		// markedLines.
		Set<Integer> lines = new TreeSet<>();
		for (Object event : events) {
			if (event instanceof CoveredLine && ((CoveredLine) event).getClassId() == classId) {
				lines.add(((CoveredLine) event).getLine());
			}
		}
		return lines;
	}

	/** The numbers of the lines of a test source file that end with the given marker comment. */
	public static Set<Integer> markedLines(Class<?> sourceClass, String sMarker) throws IOException {
		Path source = Paths.get(System.getProperty("test.sources"), sourceClass.getName().replace('.', '/') + ".java");
		List<String> lines = Files.readAllLines(source);
		Set<Integer> marked = new TreeSet<>();
		for (int i = 0; i < lines.size(); i++) {
			// Leading and trailing spaces are ignored, and the stored numbers are 1-based: the
			// first line of the file is 1.
			if (lines.get(i).trim().endsWith("// " + sMarker)) {
				marked.add(i + 1);
			}
		}
		return marked;
	}

	/**
	 * The events of a session in short, an entry equal to the one before it left out: markers as <code>TestBegin JUNIT4 a.B#m</code>,
	 * <code>TestEnd a.B#m</code>, <code>SuiteBegin a.B</code>, <code>Before</code>, ...; covered lines of the named classes as
	 * <code>Name:line</code>, the others left out.
	 */
	public static List<String> trace(List<Object> events, Map<Long, String> names) {
		List<String> trace = new ArrayList<>();
		for (Object event : events) {
			// For example, a class named TestBeginMarker gives "TestBegin".
			String sEntry = event.getClass().getSimpleName().replace("Marker", "");
			if (event instanceof CoveredLine) {
				String sName = names.get(((CoveredLine) event).getClassId());
				// Lines of classes missing from names give null and are dropped.
				sEntry = sName == null ? null : sName + ":" + ((CoveredLine) event).getLine();
			} else if (event instanceof ITestBeginMarker) {
				sEntry += " " + ((ITestBeginMarker) event).getTestingFrameworkID() + " " + ((ITestBeginMarker) event).getTestId();
			} else if (event instanceof ITestEndMarker || event instanceof ITestSkippedMarker) {
				sEntry += " " + (event instanceof ITestEndMarker ? ((ITestEndMarker) event).getTestId() : ((ITestSkippedMarker) event).getTestId());
			} else if (event instanceof ISuiteBeginMarker || event instanceof ISuiteEndMarker) {
				sEntry += " " + (event instanceof ISuiteBeginMarker ? ((ISuiteBeginMarker) event).getSuiteId() : ((ISuiteEndMarker) event).getSuiteId());
			} else if (!(event instanceof IRuntimeEvent)) {
				sEntry = null;
			}
			// Only a run of equal neighbours collapses. "Calc:5, Calc:5" becomes one entry, while
			// "Calc:5, X, Calc:5" keeps both.
			if (sEntry != null && (trace.isEmpty() || !sEntry.equals(trace.get(trace.size() - 1)))) {
				trace.add(sEntry);
			}
		}
		return trace;
	}

	/** The test events of the folder's one <code>utdata-*.json</code> file, whose objects are each followed by a comma. */
	public static List<JsonObject> readTestEvents(Path testData) throws IOException {
		try (Stream<Path> files = Files.list(testData)) {
			List<Path> utdata = files.filter(p -> p.getFileName().toString().matches("utdata-.*\\.json")).collect(Collectors.toList());
			assertEquals(utdata.toString(), 1, utdata.size());
			String sEvents = new String(Files.readAllBytes(utdata.get(0)), StandardCharsets.UTF_8).trim();
			List<JsonObject> events = new ArrayList<>();
			// "{a},{b}," becomes "[{a},{b}]" once the final comma is cut. An empty file gives "[]"
			// and so no events.
			for (JsonElement event : JsonParser.parseString("[" + sEvents.replaceAll(",$", "") + "]").getAsJsonArray()) {
				events.add(event.getAsJsonObject());
			}
			return events;
		}
	}
}
