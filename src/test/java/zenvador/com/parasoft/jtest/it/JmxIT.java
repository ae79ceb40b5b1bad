/*
 * Starts the metadata sample with JMX remote open on a free port, without authentication or SSL,
 * and waits for it to print ready. The test then drives the agent through its Runtime MBean. The
 * fetch and serialize operations run before any reads, so the coverage is collected and written
 * when the data file is read. The checks cover three things: the output mapping must point at the
 * default user's data file, named by session id; that file must cover the marked lines of
 * Shapes.area; and the Metadata, DefaultOutputDir and OriginalUsers attributes must report the
 * paths and user the agent started with.
 */
package zenvador.com.parasoft.jtest.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ellelia.jtest.instrumentation.data.implementation.InstrumentationData;

import sample.metadata.MetadataApp;
import zenvador.com.parasoft.jtest.instrumentation.util.MetadataFile;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeFile;

public class JmxIT {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void aJmxClientFetchesAndSerializesTheCoverageAndReadsTheOutputMappingAndTheMetadataFile() throws Exception {
		Path runtimeData = _tmp.getRoot().toPath().resolve("rt");
		Path metadata = _tmp.getRoot().toPath().resolve("meta.json");
		int port = AgentRun.freePort();
		// serverEnabled=false keeps the agent's HTTP service off, so the test reaches the agent
		// over JMX alone; includes limits instrumentation to the sample's package.
		Process process = AgentRun.start(runtimeData, "serverEnabled=false,enableMetadata=true,metadata=" + metadata + ",includes=sample/metadata/**",
				Arrays.asList("-Dcom.sun.management.jmxremote.port=" + port, "-Dcom.sun.management.jmxremote.authenticate=false",
						"-Dcom.sun.management.jmxremote.ssl=false"), MetadataApp.class.getName());
		try {
			AgentRun.awaitOutput(process, AgentRun.output(runtimeData), "ready");
			// This is the RMI connector address that the com.sun.management.jmxremote.port
			// property opens on localhost.
			try (JMXConnector connector = JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi"))) {
				MBeanServerConnection connection = connector.getMBeanServerConnection();
				ObjectName name = new ObjectName("com.ellelia:type=Runtime");
				connection.invoke(name, "fetchCollectedCoverage", null, null);
				connection.invoke(name, "serialize", null, null);

				// An operation with parameters needs their type names as its signature; the
				// mapping is asked for the default user's output.
				RuntimeFile mapping = (RuntimeFile) connection.invoke(name, "getOutputMapping", new Object[] {"__default__"}, new String[] {String.class.getName()});
				assertEquals(AgentRun.dataFile(runtimeData, "__default__").toFile().getCanonicalFile(), mapping.runtimeData.getCanonicalFile());
				// The data file is named after its session, e.g. session abc is written as
				// abc.data.
				assertEquals(mapping.runtimeData.getName(), mapping.sessionId + ".data");
				Map<String, InstrumentationData> classes = AgentRun.readClasses(runtimeData);
				Set<Integer> lines = AgentRun.coveredLines(AgentRun.readData(mapping.runtimeData.toPath()), classes.get("sample/metadata/Shapes").getClassId());
				// Lines that the sample marks with area must be among those covered for Shapes,
				// looked up by its class id.
				assertTrue(lines.toString(), lines.containsAll(AgentRun.markedLines(MetadataApp.class, "area")));

				assertEquals(metadata.toFile().getCanonicalFile(), ((MetadataFile) connection.getAttribute(name, "Metadata")).file);
				assertEquals(runtimeData.toFile().getCanonicalPath(), connection.getAttribute(name, "DefaultOutputDir"));
				assertEquals("[__default__]", connection.getAttribute(name, "OriginalUsers").toString());
			}
			// The test closes the child's standard input and then expects it to exit within 60
			// seconds; destroy in finally ends it if an assertion failed first.
			process.getOutputStream().close();
			assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		} finally {
			process.destroy();
		}
	}
}
