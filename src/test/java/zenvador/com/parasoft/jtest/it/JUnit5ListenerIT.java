/*
 * Runs Ju5Sample through Ju5Main and the JUnit Platform launcher under the agent, then checks the
 * markers around Calc's covered lines and the JSON test events. Ju5Main registers no listener
 * itself, so the events show that the agent's listener reaches the launcher some other way.
 */
package zenvador.com.parasoft.jtest.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sample.unittests.Calc;
import sample.unittests.Ju5Main;
import sample.unittests.Ju5Sample;
import zenvador.com.google.gson.JsonObject;

public class JUnit5ListenerIT {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void platformRunGetsTheListenerOfTheServicesFile() throws Exception {
		Path runtimeData = _tmp.getRoot().toPath().resolve("rt");
		Path testData = _tmp.getRoot().toPath().resolve("ut");
		AgentRun.run(runtimeData, "serverEnabled=false,unit_test_data=" + testData, Ju5Main.class.getName(), Ju5Sample.class.getName());

		String sTest = Ju5Sample.class.getName();
		// fails and both param cases call half, so this entry appears once inside each of those
		// tests' markers.
		String sHalf = "Calc:" + AgentRun.markedLines(Calc.class, "half").iterator().next();
		List<String> trace = AgentRun.trace(AgentRun.readData(AgentRun.dataFile(runtimeData, "__default__")), Collections.singletonMap(
				AgentRun.readClasses(runtimeData).get("sample/unittests/Calc").getClassId(), "Calc"));
		// The disabled test gets only a TestSkipped marker, and each parameterized invocation its
		// own begin and end, indexed [1] and [2].
		assertEquals(Arrays.asList("SuiteBegin " + sTest, "TestBegin JUNIT5 " + sTest + "#assumes()", "TestEnd " + sTest + "#assumes()",
				"TestSkipped " + sTest + "#disabled()",
				"TestBegin JUNIT5 " + sTest + "#fails()", sHalf, "TestEnd " + sTest + "#fails()",
				"TestBegin JUNIT5 " + sTest + "#param(int)[1]", sHalf, "TestEnd " + sTest + "#param(int)[1]",
				"TestBegin JUNIT5 " + sTest + "#param(int)[2]", sHalf, "TestEnd " + sTest + "#param(int)[2]",
				"TestBegin JUNIT5 " + sTest + "#passes()", "Calc:" + AgentRun.markedLines(Calc.class, "twice").iterator().next(),
				"TestEnd " + sTest + "#passes()", "SuiteEnd " + sTest), trace);

		List<JsonObject> events = AgentRun.readTestEvents(testData);
		// displayName goes through string concatenation and loses its quotes, so a missing or null
		// one prints as null; the engine plan has none at its start but is named JUnit Jupiter at
		// its finish.
		assertEquals(Arrays.asList("START_TEST_PLAN null", "START_TEST_PLAN Ju5Sample",
				"START_TEST assumes()", "FAILURE_TEST assumes()", "SKIPPED_TEST disabled()",
				"START_TEST fails()", "FAILURE_TEST fails()", "START_TEST param(int)",
				"DYNAMIC_TEST_REGISTERED [1] 2", "START_TEST [1] 2", "FINISH_TEST [1] 2",
				"DYNAMIC_TEST_REGISTERED [2] 4", "START_TEST [2] 4", "FINISH_TEST [2] 4", "FINISH_TEST param(int)",
				"START_TEST passes()", "FINISH_TEST passes()", "FINISH_TEST_PLAN Ju5Sample", "FINISH_TEST_PLAN JUnit Jupiter"),
				events.stream().map(e -> e.get("eventKind").getAsString() + " " + e.get("displayName")).map(s -> s.replace("\"", ""))
						.collect(Collectors.toList()));
		// Unlike JUnit 4, an assumption failure arrives as a FAILURE_TEST event, and only its
		// state marks it.
		assertEquals("ASSUMPTION_FAILURE", events.get(3).getAsJsonObject("failureResult").get("state").getAsString());
		assertEquals("not yet", events.get(4).get("skipReason").getAsString());
		JsonObject failure = events.get(6).getAsJsonObject("failureResult");
		assertEquals("FAILURE", failure.get("state").getAsString());
		assertTrue(failure.get("trace").getAsString(), failure.get("trace").getAsString().startsWith(
				"org.opentest4j.AssertionFailedError: half of 5 ==> expected: <3> but was: <2>"));
		// Index 9 is the START_TEST of the first parameter case, which carries the class and the
		// parameter type.
		assertEquals(sTest + " int", events.get(9).get("className").getAsString() + " " + events.get(9).get("methodParameterType").getAsString());
	}
}
