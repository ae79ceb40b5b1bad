package zenvador.com.parasoft.jtest.common.unittests;

import com.ellelia.xtest.common.text.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import zenvador.com.parasoft.jtest.common.api.IMethodChecker;
import zenvador.com.parasoft.jtest.common.basic.function.Function;

/**
 * Tool for distinguishing test methods from other methods and for deciding type
 * of the test method. It is necessary to instance and inject
 * {@link IMethodChecker} for each project, because the annotation processing
 * depend both from configure of the project and classpath of the test
 * frameworks. The extractor has internal cache, if you want to exclude it from
 * your results, you should call {@link #cleanCache()}
 * 
 */
public class TestMethodClassifier {

  /**
   * One cache is shared by all projects in the JVM. 1000 is only the map's initial capacity, so it
   * grows until cleaned.
   */
  private static TestMethodTypeCache _CACHE = new TestMethodTypeCache(1000);

  private static final TestNameExtractor _TEST_NAME_EXTRACTOR = new TestNameExtractor();

  /**
   * Get type of the test method.
   * 
   * @param sMethodName - the name of the method
   * @param sClassFQName - the FQN name of the class
   * @param iMethodChecker - the instance for check method signature
   * @param methodPostfixesProvider - the provider of postfixes for methods
   * @return the type of the method - could be {@link ETestType#UNKNOWN}
   * @see TestNameExtractor
   * @see ETestType#getTestMethodPostfixesForBuildSystems()
   * @see ETestType#getTestMethodPostfixesForRuntimeCoverage()
   */
  public static ETestType getTestMethodType(final String sMethodName, String sClassFQName,
      IMethodChecker iMethodChecker, final Function<ETestType, String[]> methodPostfixesProvider) {
    //checking the ETestType for the method name.
    return _CACHE.get(iMethodChecker, sMethodName, sClassFQName, methodPostfixesProvider);
  }

  /**
   * Command that compute a method type for the method name and the class name via getting information about annotation from the {@link IMethodChecker} 
   */
  private static ETestType computeTestMethodType(final String sMethodName, String sClassFQName,
      IMethodChecker iMethodChecker, final Function<ETestType, String[]> methodPostfixesProvider) {

    // Annotations are looked up by the bare method name, while checkMethodType still receives the
    // full name.
    final String sExtractedMethodName = TestNameExtractor.extractMethodName(sMethodName);
    String[] annotationsForMethod = computeAnnotations(sExtractedMethodName, sClassFQName, iMethodChecker);

    // Order always must be from the most restrictive checks to weaker ones.
    for (ETestType testType : ETestType.getAllValidMethodTypes()) {
      // Postfixes are requested per type, so a provider can give each type its own list.
      final String[] postfixes = methodPostfixesProvider.apply(testType);
      if (testType.checkMethodType(sMethodName, sClassFQName, postfixes, iMethodChecker, annotationsForMethod)) {
        return testType;
      }
    }
    // UNKNOWN is cached as well, so this warning appears once per key until the cache is cleaned.
    Logger.getLogger().warn("Unknown test type for the " + sMethodName + " in the " + sClassFQName);
    return ETestType.UNKNOWN;
  }

  /**
   * Returns a array of annotations' FQN componets for the method
   */
  private static String[] computeAnnotations(String sExtractedMethodName, String sClassFQName,
      IMethodChecker iMethodChecker) {
    final Set<String> annotationsForMethod = iMethodChecker.getAnnotationsForMethod(sClassFQName, sExtractedMethodName);
    return annotationsForMethod.toArray(new String[annotationsForMethod.size()]);
  }

  /**
   * Removes all cached data.
   */
  public static void cleanCache() {
    _CACHE.cleanup();
  }

  /**
   * Removes cached data for provided projects.
   * 
   * @param projectNames Project names to remove it from cache. Cannot be null.
   */
  public static void cleanCacheForProject(Set<String> projectNames) {
    _CACHE.cleanup(projectNames);
  }

  private static class TestMethodTypeCache {

    private final Map<String, ETestType> _testMethodTypeCache;

    public TestMethodTypeCache(int cacheSize) {
      _testMethodTypeCache = new ConcurrentHashMap<String, ETestType>(cacheSize);
    }

    /**
     * Synchronized, so lookups and computeTestMethodType run one at a time. The concurrent map
     * lets cleanup run without this monitor.
     */
    synchronized ETestType get(IMethodChecker iMethodChecker, final String sMethodName, String sClassFQName,
        final Function<ETestType, String[]> methodPostfixesProvider) {
      // A null checker gets the empty project name, so its keys start with "#".
      String sProjectName = iMethodChecker == null ? "" : iMethodChecker.getProjectName(); //$NON-NLS-1$
      // The postfix lists are part of the key, so one method asked with different providers is
      // cached separately.
      StringBuilder sbPostfixes = new StringBuilder();
      for (ETestType testType : ETestType.getAllValidMethodTypes()) {
        sbPostfixes.append(Arrays.toString(methodPostfixesProvider.apply(testType)));
      }
      // Example key: "proj#a.B#testX#[Test][IT]". cleanup(projectNames) relies on the project name
      // coming first.
      String sKey = StringUtil.join("#", new String[] {sProjectName, sClassFQName, sMethodName, sbPostfixes.toString()}); //$NON-NLS-1$
      if (_testMethodTypeCache.containsKey(sKey)) {
        return _testMethodTypeCache.get(sKey);
      }
      else {
        final ETestType testMethodType = TestMethodClassifier.computeTestMethodType(sMethodName, sClassFQName,
            iMethodChecker, methodPostfixesProvider);
        _testMethodTypeCache.put(sKey, testMethodType);
        return testMethodType;
      }
    }

    void cleanup() {
      _testMethodTypeCache.clear();
    }

    void cleanup(Set<String> projectNames) {
      List<String> testsToRemoveFromCache = new ArrayList<String>();
      for (String sTestIdentifier : _testMethodTypeCache.keySet()) {
        for (String sProjectName : projectNames) {
          // Matching on "name#" keeps "proj" from removing the entries of "proj2".
          if (sTestIdentifier.startsWith(sProjectName + "#")) { //$NON-NLS-1$
            testsToRemoveFromCache.add(sTestIdentifier);
          }
        }
      }
      _testMethodTypeCache.keySet().removeAll(testsToRemoveFromCache);
    }

  }

}
