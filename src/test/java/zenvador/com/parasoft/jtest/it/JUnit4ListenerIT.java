/*
 * Runs JUnitCore on Ju4Sample under the agent and checks two outputs: the session data, where test
 * markers must bracket the Calc lines each test covers, and the JSON test events written to the
 * unit_test_data folder. The second test passes the agent's ParentRunner rewrite through ASM's
 * CheckClassAdapter, which rejects members visited after the class end.
 */
package zenvador.com.parasoft.jtest.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.JUnitCore;
import org.junit.runners.ParentRunner;

import sample.unittests.Calc;
import sample.unittests.Ju4Sample;
import zenvador.com.google.gson.JsonObject;
import zenvador.com.parasoft.jtest.instrumentation.core.main.AddListenerAdapter;
import zenvador.org.objectweb.asm.ClassReader;
import zenvador.org.objectweb.asm.ClassWriter;
import zenvador.org.objectweb.asm.util.CheckClassAdapter;

public class JUnit4ListenerIT {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void junitCoreRunGetsTestMarkersAroundItsCoverageAndTestEvents() throws Exception {
		Path runtimeData = _tmp.getRoot().toPath().resolve("rt");
		Path testData = _tmp.getRoot().toPath().resolve("ut");
		Process process = AgentRun.start(runtimeData, "serverEnabled=false,unit_test_data=" + testData, Collections.emptyList(),
				JUnitCore.class.getName(), Ju4Sample.class.getName());
		assertTrue(process.waitFor(120, TimeUnit.SECONDS));
		// JUnitCore exits with 1 when any test fails, and Ju4Sample.fails always does.
		assertEquals("JUnitCore reports the failing test", 1, process.exitValue());

		String sTest = Ju4Sample.class.getName();
		// Only Calc is named, so only its lines show up in the trace, as Calc:<line>, the line
		// found from the marker comment in Calc's source.
		List<String> trace = AgentRun.trace(AgentRun.readData(AgentRun.dataFile(runtimeData, "__default__")), Collections.singletonMap(
				AgentRun.readClasses(runtimeData).get("sample/unittests/Calc").getClassId(), "Calc"));
		// assumes covers no Calc line, and an outer suite named "classes" wraps the suite of the
		// class.
		assertEquals(Arrays.asList("SuiteBegin classes", "SuiteBegin " + sTest,
				"TestBegin JUNIT4 " + sTest + "#assumes", "TestEnd " + sTest + "#assumes",
				"TestBegin JUNIT4 " + sTest + "#fails", "Calc:" + AgentRun.markedLines(Calc.class, "half").iterator().next(), "TestEnd " + sTest + "#fails",
				"TestBegin JUNIT4 " + sTest + "#passes", "Calc:" + AgentRun.markedLines(Calc.class, "twice").iterator().next(), "TestEnd " + sTest + "#passes",
				"SuiteEnd " + sTest, "SuiteEnd classes"), trace);

		List<JsonObject> events = AgentRun.readTestEvents(testData);
		assertEquals(Arrays.asList("START_TEST_PLAN classes", "START_TEST_PLAN " + sTest,
				"START_TEST assumes(" + sTest + ")", "ASSUMPTION_FAILURE_TEST assumes(" + sTest + ")", "FINISH_TEST assumes(" + sTest + ")",
				"START_TEST fails(" + sTest + ")", "FAILURE_TEST fails(" + sTest + ")", "FINISH_TEST fails(" + sTest + ")",
				"START_TEST passes(" + sTest + ")", "FINISH_TEST passes(" + sTest + ")", "FINISH_TEST_PLAN " + sTest, "FINISH_TEST_PLAN classes"),
				events.stream().map(e -> e.get("eventKind").getAsString() + " " + e.get("displayName").getAsString()).collect(Collectors.toList()));
		// Indexes follow the expected list: 3 is the assumption failure of assumes, 6 the failure
		// of fails.
		assertEquals("ASSUMPTION_FAILURE", events.get(3).getAsJsonObject("failureResult").get("state").getAsString());
		JsonObject failure = events.get(6).getAsJsonObject("failureResult");
		assertEquals("FAILURE", failure.get("state").getAsString());
		// The trace holds the stack trace text, starting with the AssertionError built from the
		// assertion's message and its expected and actual values.
		assertTrue(failure.get("trace").getAsString(), failure.get("trace").getAsString().startsWith(
				"java.lang.AssertionError: half of 5 expected:<3> but was:<2>\n\tat org.junit.Assert.fail"));
		assertEquals(Arrays.asList("assumes", "fails", "passes"), events.get(1).getAsJsonArray("children").asList().stream()
				.map(c -> c.getAsJsonObject().get("methodName").getAsString()).collect(Collectors.toList()));
	}

	@Test
	public void runnerRewriteVisitsParentRunnerInOrderToTheEnd() throws Exception {
		// CheckClassAdapter refuses any member visited after the class's end
		new ClassReader(ParentRunner.class.getName()).accept(new AddListenerAdapter(new CheckClassAdapter(new ClassWriter(0), false)),
				ClassReader.EXPAND_FRAMES);
	}
}
