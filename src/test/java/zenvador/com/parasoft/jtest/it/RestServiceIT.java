/*
 * Starts the REST sample in a child JVM with the agent's HTTP service on a free port, and calls
 * the service the way a client tool would. One test walks a session with a manual test and test
 * case, downloads the zipped coverage and checks the order of markers around the greeting line. It
 * then deletes sessions. The other tests check error answers with HTTP status and message code, a
 * start without autostart, and HTTPS with a keystore made by keytool. The sample greets each name
 * it reads on standard input, and greet uses this to run covered code on demand. startApp sets the
 * per-test fields, and stopApp kills the child afterwards.
 */
package zenvador.com.parasoft.jtest.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ellelia.jtest.instrumentation.data.runtime.api.CoveredLine;
import com.ellelia.jtest.instrumentation.data.runtime.api.ManualTestBeginMarker;
import com.ellelia.jtest.instrumentation.data.runtime.api.ManualTestCaseBeginMarker;
import com.ellelia.jtest.instrumentation.data.runtime.api.ManualTestCaseEndMarker;
import com.ellelia.jtest.instrumentation.data.runtime.api.TestEndMarker;

import sample.rest.RestApp;
import zenvador.com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Drives the agent's REST service in a child JVM as a user does with curl.
 */
public class RestServiceIT {

	/**
	 * Shared by all tests; it reads answers into maps with small JSON numbers as Integer and JSON
	 * null as null, which the maps built by map() must equal.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * Set by startApp: the data directory, child process and base URL of the running test.
	 */
	private Path _runtimeData;
	private Process _app;
	private String _sBase;
	/**
	 * Stays null unless the HTTPS test sets it, so call leaves plain HTTP connections as they are.
	 */
	private SSLSocketFactory _sslFactory;

	@After
	public void stopApp() {
		if (_app != null) {
			// destroyForcibly ends the child even when a test failed before it could close the
			// child's input.
			_app.destroyForcibly();
		}
	}

	@Test
	public void walksASessionWithAManualTestDownloadsItsZipAndDeletesIt() throws Exception {
		startApp("", "http");
		// The parsed answer equals the LinkedHashMap from map() by its entries alone, so key order
		// does not matter.
		assertEquals(map("agent-mode", "singleuser", "tool-id", "jtest"), json(call("GET", "/info", null), 200));
		// Without autostart=false a session is already running once the sample is ready.
		String sSession = (String) json(call("GET", "/status", null), 200).get("session");
		assertNotNull(sSession);

		assertEquals(map("session", sSession, "test", "T1", "testCase", "C1"),
				json(call("POST", "/test/start", "{\"test\":\"T1\",\"testCase\":\"C1\"}"), 200));
		greet("during");
		// Stopping the test clears both test and test case, while the session stays open.
		assertEquals(map("session", sSession, "test", null, "testCase", null), json(call("GET", "/test/stop", null), 200));
		json(call("GET", "/session/stop", null), 200);
		greet("after"); // no session runs: this coverage must go nowhere

		// The list holds only the stopped session.
		assertEquals("[\"" + sSession + "\"]", call("GET", "/coverage", null).text(200));
		List<String> entries = new ArrayList<>();
		Path dataFile = _tmp.getRoot().toPath().resolve("downloaded.data");
		try (ZipInputStream zip = new ZipInputStream(call("GET", "/coverage/" + sSession, null).body(200))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				// The pjson name varies, so it is reduced to a wildcard, e.g.
				// instrumentation_ab12.pjson becomes instrumentation_*.pjson.
				entries.add(entry.getName().replaceAll("instrumentation_\\w+\\.pjson", "instrumentation_*.pjson"));
				if (entry.getName().endsWith(".data")) {
					// Files.copy takes only this entry's bytes, and the loop then goes on to the
					// next entry.
					Files.copy(zip, dataFile);
				}
			}
		}
		assertTrue(entries.toString(), entries.containsAll(Arrays.asList("runtime_coverage/__default__/" + sSession + ".data",
				"runtime_coverage/instrumentation_*.pjson")));
		long classId = AgentRun.readClasses(_runtimeData).get("sample/rest/RestApp").getClassId();
		int greetLine = AgentRun.markedLines(RestApp.class, "greeted").iterator().next();
		List<String> events = new ArrayList<>();
		// Only markers and the greeting line are kept, so the list shows the nesting: test, case,
		// coverage, case end, test end.
		for (Object event : AgentRun.readData(dataFile)) {
			if (event instanceof ManualTestBeginMarker) {
				events.add("test " + ((ManualTestBeginMarker) event).getTestId());
			} else if (event instanceof ManualTestCaseBeginMarker) {
				events.add("case " + ((ManualTestCaseBeginMarker) event).getTestCaseId());
			} else if (event instanceof ManualTestCaseEndMarker) {
				events.add("case end " + ((ManualTestCaseEndMarker) event).getTestCaseId());
			} else if (event instanceof TestEndMarker) {
				events.add("end " + ((TestEndMarker) event).getTestId());
			} else if (event instanceof CoveredLine && ((CoveredLine) event).getClassId() == classId
					&& ((CoveredLine) event).getLine() == greetLine) {
				events.add("greeted");
			}
		}
		// The greeting made after the session stopped is absent, so greeted appears only once.
		assertEquals(Arrays.asList("test T1", "case C1", "greeted", "case end C1", "end T1"), events);

		// A new session starts so that deleting everything has a session in progress to skip.
		String sNext = (String) json(call("POST", "/session/start", null), 200).get("session");
		assertEquals("{\"skipped\":[],\"deleted\":[\"" + sSession + "\"]}", call("DELETE", "/coverage/" + sSession, null).text(200));
		Map<String, Object> deleteAll = json(call("DELETE", "/coverage", null), 200);
		assertEquals(Collections.emptyList(), deleteAll.get("deleted"));
		// Delete-all deletes nothing, because the only finished session was removed above, and it
		// skips the running session with code 300.
		assertEquals(Collections.singletonList(map("id", sNext, "messageCode", 300, "reason", "The session in progress was not removed.")),
				deleteAll.get("skipped"));
		assertEquals("[\"" + sNext + "\"]", call("GET", "/coverage", null).text(200));
	}

	@Test
	public void errorsAnswerWithTheirStatusAndMessageCode() throws Exception {
		startApp("", "http");
		// Autostart already opened a session, so a second start is refused. The calls after it
		// check a missing test, a missing test id, an unknown path, a user id without multi-user
		// mode, an unknown session and metadata that was not enabled.
		assertError(call("GET", "/session/start", null), 400, 150, "Session is already started.");
		assertError(call("POST", "/test/stop", null), 404, 250, "No test is started.");
		assertError(call("GET", "/test/start", null), 400, 100, "Test id is required to start a test.");
		assertError(call("GET", "/nothing", null), 404, 102, "Incorrect request: " + _sBase + "/nothing");
		assertError(call("GET", "/status?userId=bob", null), 405, 101, "This operation needs multi-user coverage (enableMultiuserCoverage=true).");
		assertError(call("GET", "/coverage/nothing", null), 404, 400, "Coverage session not found.");
		assertError(call("GET", "/metadata", null), 400, 500, "Metadata is not collected: start the agent with enableMetadata=true.");
		String sSession = (String) json(call("GET", "/status", null), 200).get("session");
		assertEquals(Collections.singletonList(map("id", sSession, "messageCode", 301, "reason", "Cannot remove the session in progress.")),
				json(call("DELETE", "/coverage/" + sSession, null), 400).get("skipped"));

		json(call("GET", "/session/stop", null), 200);
		// Once no session runs, both stop calls answer 404, each with its own code.
		assertError(call("GET", "/session/stop", null), 404, 200, "Cannot stop the session: no session is started.");
		assertError(call("GET", "/test/stop", null), 404, 201, "Cannot stop the test: no session is started.");
	}

	@Test
	public void withoutAutostartNoSessionRunsAndNothingIsWritten() throws Exception {
		startApp("autostart=false", "http");
		// Without autostart no session exists, so status reports all three fields as null and
		// /coverage finds no user.
		assertEquals(map("session", null, "test", null, "testCase", null), json(call("GET", "/status", null), 200));
		assertError(call("GET", "/coverage", null), 404, 401, "Cannot get coverage: user not found.");
		greet("nobody");

		// After its input is closed the child must exit within 60 seconds, and no .data file may
		// exist anywhere under the runtime directory.
		_app.getOutputStream().close();
		assertTrue(_app.waitFor(60, TimeUnit.SECONDS));
		try (Stream<Path> files = Files.walk(_runtimeData)) {
			assertFalse(files.anyMatch(p -> p.toString().endsWith(".data")));
		}
	}

	@Test
	public void answersOverHttpsWithTheGivenKeystore() throws Exception {
		Path keystore = _tmp.getRoot().toPath().resolve("agent.p12");
		// keytool from the running JDK makes a PKCS12 key pair for localhost, with a subject
		// alternative name so that host name checks against localhost pass.
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
				"-alias", "agent", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-ext", "san=dns:localhost",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", keystore.toString(), "-storepass", "secret1", "-keypass", "secret1")
				.redirectErrorStream(true).start();
		assertEquals(0, keytool.waitFor());
		// The same store is loaded as the client's trust store, so the client trusts the agent's
		// self-signed certificate.
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keystore)) {
			trusted.load(in, "secret1".toCharArray());
		}
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(trusted);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trustManagers.getTrustManagers(), null);
		_sslFactory = context.getSocketFactory();

		// The agent gets the store's path, type and passwords; the https scheme makes _sBase an
		// https URL.
		startApp("useSSL=true,certificateStorePath=" + keystore + ",certificateStorePassword=secret1,certificateKeyPassword=secret1,"
				+ "certificateStoreType=PKCS12", "https");
		assertEquals(map("agent-mode", "singleuser", "tool-id", "jtest"), json(call("GET", "/info", null), 200));
		// A full request and error answer over TLS shows that the service works under HTTPS as
		// well.
		assertError(call("GET", "/session/start", null), 400, 150, "Session is already started.");
	}

	private void startApp(String sArgs, String sScheme) throws Exception {
		int port = AgentRun.freePort();
		_runtimeData = _tmp.getRoot().toPath().resolve("rt");
		_app = AgentRun.start(_runtimeData, "includes=sample/rest/**,port=" + port + (sArgs.isEmpty() ? "" : "," + sArgs),
				Collections.emptyList(), RestApp.class.getName());
		_sBase = sScheme + "://localhost:" + port;
		// Returns only after the sample prints its ready line, before any call to the service.
		AgentRun.awaitOutput(_app, AgentRun.output(_runtimeData), "RestApp ready");
	}

	/** Makes the application run its greeting code, and waits until it has. */
	private void greet(String sName) throws Exception {
		OutputStream in = _app.getOutputStream();
		// Each name is one line on the child's standard input; flush sends it at once.
		in.write((sName + "\n").getBytes(StandardCharsets.UTF_8));
		in.flush();
		// The wait for "Hello " plus the name makes sure the greeting code has run before the test
		// goes on.
		AgentRun.awaitOutput(_app, AgentRun.output(_runtimeData), "Hello " + sName);
	}

	private Answer call(String sMethod, String sPath, String sJson) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(_sBase + sPath).openConnection();
		// The cast holds because the base URL is https whenever the factory is set.
		if (_sslFactory != null) {
			((HttpsURLConnection) connection).setSSLSocketFactory(_sslFactory);
		}
		connection.setRequestMethod(sMethod);
		if (sJson != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(sJson.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getResponseCode sends the request and reads the status. Bodies of 400 and above come
		// from the error stream, which may be null, hence the null check in the loop.
		int code = connection.getResponseCode();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			byte[] buffer = new byte[8192];
			for (int read; in != null && (read = in.read(buffer)) > 0;) {
				body.write(buffer, 0, read);
			}
		}
		// The method and path go into every assertion message made from this answer.
		return new Answer(sMethod + " " + sPath, code, body.toByteArray());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> json(Answer answer, int expectedCode) throws IOException {
		// The status is checked before parsing, so a wrong code fails with the raw body in the
		// message.
		return JSON.readValue(answer.text(expectedCode), Map.class);
	}

	private static void assertError(Answer answer, int expectedCode, int messageCode, String sMessage) throws IOException {
		// Every error answer must consist of exactly messageCode and message.
		assertEquals(answer.sRequest, map("messageCode", messageCode, "message", sMessage), json(answer, expectedCode));
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		// Takes keys and values in turn, e.g. map("a", 1, "b", null) gives {a=1, b=null}. An odd
		// count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/**
	 * Holds one answer's status and raw body, so a test can assert the code and then read the body
	 * as a stream, text or JSON.
	 */
	private static final class Answer {
		final String sRequest;
		final int code;
		final byte[] body;

		Answer(String sRequest, int code, byte[] body) {
			this.sRequest = sRequest;
			this.code = code;
			this.body = body;
		}

		/**
		 * Asserts the status first, then gives a fresh stream over the body, so the body can be
		 * read more than once.
		 */
		InputStream body(int expectedCode) {
			assertEquals(sRequest, expectedCode, code);
			return new ByteArrayInputStream(body);
		}

		String text(int expectedCode) {
			// Decodes the body as UTF-8 and puts it in the failure message, so a wrong status
			// shows what the service answered.
			String sText = new String(body, StandardCharsets.UTF_8);
			assertEquals(sRequest + " answered " + sText, expectedCode, code);
			return sText;
		}
	}
}
