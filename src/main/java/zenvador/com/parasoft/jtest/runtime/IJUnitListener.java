/*
 * Declares callbacks for the start and end of test classes and suites, and for skipped tests.
 */
package zenvador.com.parasoft.jtest.runtime;

public interface IJUnitListener {

  void beginTest(String sClassName);
  void endTest(String sClassName);

  void beginSuite(String sSuiteName);
  void endSuite(String sSuiteName);

  void skippedTest(String className);
}
