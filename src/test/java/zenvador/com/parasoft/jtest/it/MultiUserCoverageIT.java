/*
 * Tests multi-user coverage in two ways. The first test starts the multi-user sample with the
 * agent's HTTP service on, and opens a session and a manual test for alice. It then sends requests
 * to the sample's own server under different Test-Operator-ID headers. Each user's data file must
 * hold only the lines that user's requests ran, and requests without the header must land in
 * __default__. The second test loads the sample's dispatcher, as rewritten by
 * ServletInstrumentator, in this JVM. The session start and end handlers must each run once around
 * a request that throws.
 */
package zenvador.com.parasoft.jtest.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ellelia.jtest.instrumentation.data.implementation.InstrumentationData;
import com.ellelia.jtest.instrumentation.data.runtime.api.ManualTestBeginMarker;
import com.ellelia.jtest.instrumentation.data.runtime.api.TestEndMarker;

import sample.multiuser.MultiUserApp;
import sample.multiuser.MultiUserApp.Dispatcher;
import zenvador.com.parasoft.jtest.instrumentation.core.main.multisession.ServletInstrumentator;
import zenvador.org.objectweb.asm.ClassReader;
import zenvador.org.objectweb.asm.ClassWriter;
import zenvador.org.objectweb.asm.Type;
import zenvador.org.objectweb.asm.commons.ClassRemapper;
import zenvador.org.objectweb.asm.commons.SimpleRemapper;

public class MultiUserCoverageIT {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void coversEachRequestInTheFileOfTheUserNamedByItsHeader() throws Exception {
		Path runtimeData = _tmp.getRoot().toPath().resolve("rt");
		int agentPort = AgentRun.freePort();
		String sAgent = "http://localhost:" + agentPort;
		// The sample gets the argument 0, and the test learns the port it serves on from its
		// output through appPort.
		Process process = AgentRun.start(runtimeData, "enableMultiuserCoverage=true,port=" + agentPort + ",includes=sample/multiuser/**",
				Collections.emptyList(), MultiUserApp.class.getName(), "0");
		try {
			String sApp = "http://localhost:" + appPort(process, runtimeData);
			assertTrue(call("GET", sAgent + "/info", null, null).contains("\"multiuser\""));
			// The session id is cut out of the JSON answer, e.g. {"session":"s1","test":null}
			// gives s1.
			String sSession = call("POST", sAgent + "/session/start", "{\"userId\":\"alice\"}", null).replaceAll(".*\"session\":\"([^\"]+)\".*", "$1");
			assertTrue(call("POST", sAgent + "/test/start", "{\"test\":\"t1\",\"userId\":\"alice\"}", null).contains("\"test\":\"t1\""));

			// The header names the user, so alice's and bob's requests are recorded in their own
			// files.
			assertEquals("Hello alice", call("GET", sApp + "/a", null, "alice"));
			assertEquals("Bye bob", call("GET", sApp + "/b", null, "bob"));
			for (int i = 0; i < 10; i++) { // requests with and without the header take turns on the server's threads
				assertEquals("Nobody", call("GET", sApp + "/c", null, null));
				// carol/qa holds a slash, which is why her folder is looked up in
				// users_map.properties below.
				assertEquals("Bye bob", call("GET", sApp + "/b", null, "carol/qa"));
			}

			assertTrue(call("GET", sAgent + "/status?userId=alice", null, null).contains("\"test\":\"t1\""));
			// bob never started a session, so his status shows none, though his requests are still
			// covered in his file.
			assertTrue(call("GET", sAgent + "/status?userId=bob", null, null).contains("\"session\":null"));
			assertTrue(call("POST", sAgent + "/test/stop", "{\"userId\":\"alice\"}", null).contains("\"test\":null"));
			String sUsers = call("GET", sAgent + "/users", null, null);
			for (String sUser : new String[] {"__default__", "alice", "bob", "carol/qa"}) {
				assertTrue(sUsers, sUsers.contains("\"" + sUser + "\""));
			}
			// alice's coverage list names just the session started above.
			assertEquals("[\"" + sSession + "\"]", call("GET", sAgent + "/coverage?userId=alice", null, null));
			List<String> zipEntries = new ArrayList<>();
			try (ZipInputStream zip = new ZipInputStream(open("GET", sAgent + "/coverage/" + sSession + "?userId=alice", null, null).getInputStream())) {
				for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
					zipEntries.add(entry.getName());
				}
			}
			// The download holds the data file under runtime_coverage/<user>/<session>.data.
			assertTrue(zipEntries.toString(), zipEntries.contains("runtime_coverage/alice/" + sSession + ".data"));
		} finally {
			// The child is destroyed rather than asked to exit, and the data files are read only
			// once it has ended.
			process.destroy();
			assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		}

		// a user id that is no safe folder name gets a folder of its own, named in users_map.properties
		Properties usersMap = new Properties();
		try (InputStream in = Files.newInputStream(runtimeData.resolve("users_map.properties"))) {
			usersMap.load(in);
		}
		String sCarolDir = usersMap.getProperty("carol/qa");
		// The mapped folder name replaces the slash and appends a number, e.g. carol_qa_17.
		assertTrue(String.valueOf(sCarolDir), sCarolDir != null && sCarolDir.matches("carol_qa_\\d+"));

		Map<String, InstrumentationData> classes = AgentRun.readClasses(runtimeData);
		Set<Integer> alice = lines(runtimeData, "alice", classes);
		Set<Integer> bob = lines(runtimeData, "bob", classes);
		Set<Integer> carol = lines(runtimeData, sCarolDir, classes);
		Set<Integer> none = lines(runtimeData, "__default__", classes);
		Set<Integer> aliceOnly = AgentRun.markedLines(MultiUserApp.class, "alice");
		Set<Integer> bobOnly = AgentRun.markedLines(MultiUserApp.class, "bob");
		Set<Integer> noneOnly = AgentRun.markedLines(MultiUserApp.class, "none");
		// Each user must hold all of their own marked lines and none of the others'. carol's
		// requests went to the same /b handler as bob's, so her set is checked against bob's
		// marks.
		assertTrue(alice + " " + aliceOnly, alice.containsAll(aliceOnly) && Collections.disjoint(alice, bobOnly) && Collections.disjoint(alice, noneOnly));
		assertTrue(bob.toString(), bob.containsAll(bobOnly) && Collections.disjoint(bob, aliceOnly) && Collections.disjoint(bob, noneOnly));
		assertTrue(carol.toString(), carol.containsAll(bobOnly) && Collections.disjoint(carol, aliceOnly) && Collections.disjoint(carol, noneOnly));
		assertTrue(none.toString(), none.containsAll(noneOnly) && Collections.disjoint(none, aliceOnly) && Collections.disjoint(none, bobOnly));

		// the manual test begins and ends in alice's file, after and before her coverage
		List<Object> events = AgentRun.readData(AgentRun.dataFile(runtimeData, "alice"));
		int begin = indexOf(events, ManualTestBeginMarker.class);
		int end = indexOf(events, TestEndMarker.class);
		// begin > 0 means the marker is not the first event. The end marker must be the last
		// event. More events must lie between the two than alice has marked lines.
		assertTrue(events.toString(), begin > 0 && end == events.size() - 1 && end - begin > aliceOnly.size());
		assertEquals("t1", ((ManualTestBeginMarker) events.get(begin)).getTestId());
		assertEquals("t1", ((TestEndMarker) events.get(end)).getTestId());
		// The default file holds no test end, as the manual test was started for alice only.
		assertEquals(-1, indexOf(AgentRun.readData(AgentRun.dataFile(runtimeData, "__default__")), TestEndMarker.class));
	}

	@Test
	public void dispatchEndsTheRequestOnceWhenAThrowLeavesItAndNotWhenItCatchesOne() throws Exception {
		// the rewritten dispatcher runs in this JVM with the handler fields it reads from JDK classes moved to Handlers
		Map<String, String> handlerOwners = new HashMap<>();
		handlerOwners.put("java/rmi/dgc/VMID", Type.getInternalName(Handlers.class));
		handlerOwners.put("java/rmi/StubNotFoundException", Type.getInternalName(Handlers.class));
		// The class bytes come from the compiled sample on the test class path.
		byte[] clazz = Files.readAllBytes(Paths.get(Dispatcher.class.getResource("MultiUserApp$Dispatcher.class").toURI()));
		ClassWriter writer = new ClassWriter(0);
		// processClass instruments the dispatcher and the remapper renames field owners.
		// ClassWriter(0) computes no frames or maximum sizes, so the class keeps those it had
		// after processClass.
		new ClassReader(ServletInstrumentator.newInstanceForDispatcherServlet().processClass(clazz, 0))
				.accept(new ClassRemapper(writer, new SimpleRemapper(handlerOwners)), 0);
		byte[] rewritten = writer.toByteArray();
		// A child loader of the test's class loader defines the rewritten class, so its references
		// to Handlers and the servlet types resolve to the classes this test uses.
		Class<?> dispatcher = new ClassLoader(MultiUserCoverageIT.class.getClassLoader()) {
			Class<?> define() {
				return defineClass(null, rewritten, 0, rewritten.length);
			}
		}.define();
		@SuppressWarnings("unchecked")
		List<String> events = (List<String>) dispatcher.getField("EVENTS").get(null);
		Handlers.__startsession_handler = recorder(events, "start");
		Handlers.__endsession_handler = recorder(events, "end");
		try {
			// doDispatch is called reflectively with a null request and response; its exception
			// arrives wrapped in InvocationTargetException.
			dispatcher.getMethod("doDispatch", HttpServletRequest.class, HttpServletResponse.class).invoke(dispatcher.newInstance(), null, null);
			fail();
		} catch (InvocationTargetException e) {
			assertEquals("escapes", e.getCause().getMessage());
		}
		// start and end appear once each, around the caught exception, even though a second
		// exception escapes.
		assertEquals(Arrays.asList("start", "caught", "end"), events);
	}

	/**
	 * Holds the handler fields that the rewritten dispatcher reads after remapping; the field
	 * names must match those it looks up.
	 */
	public static class Handlers {
		public static Object __startsession_handler;
		public static Object __endsession_handler;
	}

	private static Object recorder(List<String> events, String sEvent) {
		// Only equals is overridden: each call appends the event name and returns what add
		// returns, so the list shows every time a handler is invoked through equals.
		return new Object() {
			@Override
			public boolean equals(Object args) {
				return events.add(sEvent);
			}
		};
	}

	/** The lines of MultiUserApp's source file covered in the user's folder. */
	private static Set<Integer> lines(Path runtimeData, String sUserDir, Map<String, InstrumentationData> classes) throws Exception {
		// Joins the covered lines of every included class, so lines in nested classes of the
		// sample count too.
		List<Object> events = AgentRun.readData(AgentRun.dataFile(runtimeData, sUserDir));
		Set<Integer> lines = new TreeSet<>();
		for (InstrumentationData data : classes.values()) {
			lines.addAll(AgentRun.coveredLines(events, data.getClassId()));
		}
		return lines;
	}

	/**
	 * Returns the index of the first event of the given type, or -1 if there is none.
	 */
	private static int indexOf(List<Object> events, Class<?> type) {
		for (int i = 0; i < events.size(); i++) {
			if (type.isInstance(events.get(i))) {
				return i;
			}
		}
		return -1;
	}

	/** Waits for the sample to print the port it serves on. */
	private static int appPort(Process process, Path runtimeData) throws Exception {
		// awaitOutput waits for " now", and the regex then pulls out the number, e.g. Listening on
		// 8123 now gives 8123.
		Matcher matcher = Pattern.compile("Listening on (\\d+) now").matcher(AgentRun.awaitOutput(process, AgentRun.output(runtimeData), " now"));
		assertTrue(matcher.find());
		return Integer.parseInt(matcher.group(1));
	}

	private static HttpURLConnection open(String sMethod, String sUrl, String sJson, String sOperator) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(sUrl).openConnection();
		connection.setRequestMethod(sMethod);
		if (sOperator != null) {
			// Test-Operator-ID carries the user id for this request; without it the request counts
			// for no user.
			connection.setRequestProperty("Test-Operator-ID", sOperator);
		}
		if (sJson != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(sJson.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Any status other than 200 fails the test, naming the method and URL.
		assertEquals(sMethod + " " + sUrl, 200, connection.getResponseCode());
		return connection;
	}

	private static String call(String sMethod, String sUrl, String sJson, String sOperator) throws IOException {
		try (InputStream in = open(sMethod, sUrl, sJson, sOperator).getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads until read returns -1 at the end of the stream; the loop also stops on a read
			// of 0.
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
