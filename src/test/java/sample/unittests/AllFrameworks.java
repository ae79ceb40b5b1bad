package sample.unittests;

import org.junit.runner.JUnitCore;
import org.testng.TestNG;

/** Runs one test class of each framework in turn, as a build tool would. */
public class AllFrameworks {

	public static void main(String[] args) throws ClassNotFoundException {
		junit.textui.TestRunner.run(Ju3Sample.class);
		JUnitCore.runClasses(Ju4Sample.class);
		Ju5Main.main(new String[] {Ju5Sample.class.getName()});
		TestNG testNG = new TestNG();
		testNG.setTestClasses(new Class[] {NgSample.class});
		// With the default listeners off, TestNG writes no report files.
		testNG.setUseDefaultListeners(false);
		testNG.run();
		// Printed after every framework has run: "twice 6".
		System.out.println("twice " + Calc.twice(3));
	}
}
