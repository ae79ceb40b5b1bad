/*
 * Starts AttachApp in a child JVM with no agent, reads its process id from the output, and loads
 * the agent jar into it twice through the JDK attach API. After feeding the app input it waits for
 * the exit, then checks that the first agent instrumented Later, which loads afterwards, but not
 * AttachApp, which was loaded before, and that the second load was refused with a message in the
 * agent's log.
 */
package zenvador.com.parasoft.jtest.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ellelia.jtest.instrumentation.data.implementation.InstrumentationData;

import sample.attach.AttachApp;

public class AttachIT {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void anAttachedAgentCoversTheClassesLoadedAfterItAndRefusesASecondOne() throws Exception {
		Path runtimeData = _tmp.getRoot().toPath().resolve("rt");
		Path output = AgentRun.output(runtimeData);
		Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", AgentRun.sampleClassPath(),
				AttachApp.class.getName()).redirectErrorStream(true).redirectOutput(output.toFile()).start();
		try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
			// Waiting for "@" makes sure the process id has been printed before it is parsed.
			String sOutput = AgentRun.awaitOutput(process, output, "@");
			// The regex keeps the digits between "ready " and "@" as the id passed to attach.
			String sPid = sOutput.replaceAll("(?s).*ready (\\d+)@.*", "$1");
			String sArgs = "runtimeData=" + runtimeData + ",serverEnabled=false,includes=sample/attach/**";
			loadAgent(sPid, sArgs);
			// This second load must be refused because an agent is already running; the log check
			// below proves it.
			loadAgent(sPid, sArgs);
			// The app's output must then contain "later 42" and it must exit within a minute.
			in.write("Later\n\n");
			in.flush();
			assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		}
		String sOutput = new String(Files.readAllBytes(output), StandardCharsets.UTF_8);
		assertTrue(sOutput, sOutput.contains("coverage engine enabled") && sOutput.contains("later 42"));

		Map<String, InstrumentationData> classes = AgentRun.readClasses(runtimeData);
		// AttachApp was loaded before the agent, so it must not appear among the instrumented
		// classes.
		assertFalse(classes.keySet().toString(), classes.containsKey("sample/attach/AttachApp"));
		// The covered lines of Later must be exactly the source lines ending in the "later" marker
		// comment.
		assertEquals(AgentRun.markedLines(AttachApp.class, "later"),
				AgentRun.coveredLines(AgentRun.readData(AgentRun.dataFile(runtimeData, "__default__")), classes.get("sample/attach/Later").getClassId()));
		try (Stream<Path> logs = Files.list(runtimeData)) {
			Path log = logs.filter(p -> p.toString().endsWith(".log")).findFirst().get();
			String sLog = new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
			assertTrue(sLog, sLog.matches("(?s).*Cannot start Jtest Coverage Agent while another Jtest Coverage Agent \\(\\d+\\.\\d+\\.\\d+-\\d+\\) is running.*"));
		}
	}

	/** <code>VirtualMachine.attach(pid).loadAgent(jar, args)</code> of the JDK's attach API (named by reflection: the tests compile for Java 8). */
	private static void loadAgent(String sPid, String sArgs) throws Exception {
		Class<?> vmClass = Class.forName("com.sun.tools.attach.VirtualMachine");
		Object vm = vmClass.getMethod("attach", String.class).invoke(null, sPid);
		try {
			vmClass.getMethod("loadAgent", String.class, String.class).invoke(vm, AgentRun.agentJar().toString(), sArgs);
		} finally {
			// detach runs even when loadAgent throws, so the connection to the child JVM is always
			// released.
			vmClass.getMethod("detach").invoke(vm);
		}
	}
}
