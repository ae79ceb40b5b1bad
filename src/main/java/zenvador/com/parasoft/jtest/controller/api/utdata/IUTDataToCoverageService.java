package zenvador.com.parasoft.jtest.controller.api.utdata;

import com.ellelia.xtest.common.api.ITestableInput;
import com.ellelia.xtest.services.api.IParasoftService;
import com.ellelia.xtest.services.api.IParasoftServiceContext;
import com.ellelia.xtest.services.api.IParasoftServiceFactory;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import zenvador.com.parasoft.jtest.common.basic.unittests.TestEvent;
import zenvador.com.parasoft.jtest.context.api.ITestResult;

/**
 * Turns test results into test nodes keyed by coverage test id; getMappedIdToNode keeps each id's
 * nodes in insertion order.
 */
public interface IUTDataToCoverageService extends IParasoftService {

  /**
   * Returns a string that serves as the identifier. [suites, class, method]
   *
   * @param className  test's classname
   * @param methodName test's methodname
   * @return test id
   */
  String getPreIdForTest(String className, String methodName);

  /**
   * Returns a string that serves as the identifier. [suites, class, method,
   * attribute]
   *
   * @param className  test's classname
   * @param testMethod test's methodname
   * @param attributes attributes of test
   * @return test id
   */
  String getPreIdForAttributedTest(String className, String testMethod, List<String> attributes);

  /**
   * Accepts more available wrapper for test event and sets all inner data
   *
   * @param testEvent wrapper for test event, usually TestEvent
   */
  void processInput(ITestResult testEvent);

  /**
   * Returns map of test's id -> {test suite class_method_param0_paramN}
   *
   * @return map of test's id -> {test suite class_method_param0_paramN}
   */
  Map<String, LinkedHashSet<ITestNode>> getMappedIdToNode();

  /**
   * Accepts list of available wrappers for the test event, and sets all inner
   * data. The method is used when a set of test is created on the basis of a
   * single test method, e.g. for supporting data driven tests.
   *
   * @param testEvent wrapper for test events
   */
  void processInput(Collection<? extends ITestableInput> testEvent);

  /**
   * The convert methods take a TestEvent together with an ITestResult wrapper.
   */
  void convertTestPlan(TestEvent event, ITestResult testEvent);

  void convertFeature(TestEvent event, ITestResult testEvent);

  void convertTestCase(TestEvent event, ITestResult testEvent);

  /**
   * Returns the collected id nodes; a node's getParent may be null.
   */
  List<IIDNode> getIIDNode();

  /**
   * Creates this service from an IParasoftServiceContext.
   */
  public interface Factory extends IParasoftServiceFactory<IUTDataToCoverageService, IParasoftServiceContext> {
  }
}
