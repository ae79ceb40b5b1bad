package zenvador.com.parasoft.jtest.common.unittests;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import zenvador.com.parasoft.jtest.common.api.IMethodChecker;

/**
 * Enum that provides test method types and tools for test type analyzing.
 * 
 */
public enum ETestType implements ITestMethodTypeChecker {
  /**
   * Postfix arrays are given as (build systems, runtime coverage). JUnit 5 names may come bare or
   * with "()", but runtime coverage expects "()".
   */
  COMMON_JUNIT5(new String[] {"()", ""}, new String[] {"()"}) {
    @Override
    public String fixName(String sMethodName) {
      // Appends "()" only when no parenthesis is present: "test" becomes "test()", while
      // "test(int)" is kept as is.
      if (sMethodName.contains("(") || sMethodName.contains(")")) {
        return sMethodName;
      }
      return sMethodName + "()";
    }

    @Override
    public boolean checkMethodType(String sMethodName, String sClassName, String[] testMethodPostfixes,
        IMethodChecker iMethodChecker, String[] annotations) {
      //checking by standard signature. The parameters depend from kind of test extensions (org.junit.jupiter.api.extension.Extension)
      if (_TEST_METHOD_TYPE_CHECKER.checkMethodType(sMethodName, sClassName, testMethodPostfixes, iMethodChecker,
          annotations)) {
        // Both the bracket shape and the Jupiter Test annotation must match; neither is enough
        // alone.
        if (isAnnotated(annotations, "org.junit.jupiter.api.Test")) {
          return true;
        }
      }
      return false;
    }
  },
  /**
   * Only a bare method name is accepted; any bracket in the name fails the shape check.
   */
  COMMON_JUNIT4(new String[] {""}, new String[] {""}) {
    @Override
    public String fixName(String sMethodName) {
      return _TEST_METHOD_TYPE_CHECKER.fixName(sMethodName);
    }

    @Override
    public boolean checkMethodType(String sMethodName, String sClassName, String[] testMethodPostfixes,
        IMethodChecker iMethodChecker, String[] annotations) {
      //checking by standard signature. The parameters depend from kind of test extensions (org.junit.Rule, org.junit.ClassRule)
      if (_TEST_METHOD_TYPE_CHECKER.checkMethodType(sMethodName, sClassName, testMethodPostfixes, iMethodChecker,
          annotations)) {
        if (isAnnotated(annotations, "org.junit.Test")) {
          return true;
        }
      }
      return false;
    }
  },
  /**
   * Only a trailing index matches, as in "m[3]".
   */
  JUNIT4_PARAMETRIZED(new String[] {"[]"}, new String[] {"[]"}) {
    @Override
    public String fixName(String sMethodName) {
      return _TEST_METHOD_TYPE_CHECKER.fixName(sMethodName);
    }

    @Override
    public boolean checkMethodType(String sMethodName, String sClassName, String[] testMethodPostfixes,
        IMethodChecker iMethodChecker, String[] annotations) {

      //checking by standard signature
      if (_TEST_METHOD_TYPE_CHECKER.checkMethodType(sMethodName, sClassName, testMethodPostfixes, iMethodChecker,
          annotations)) {

        //checking by annotations
        if (isAnnotated(annotations, "org.junit.Test")) {
          return true;
        }
      }

      return false;
    }
  },
  JUNIT_PARAMS(new String[] {"{}[]", "()[]"}, new String[] {"()[]"}) {
    @Override
    public String fixName(String sMethodName) {
      // Braces become parentheses for runtime coverage: "m{int}[2]" becomes "m(int)[2]".
      return sMethodName.replace('{', '(').replace('}', ')');
    }

    @Override
    public boolean checkMethodType(String sMethodName, String sClassName, String[] testMethodPostfixes,
        IMethodChecker iMethodChecker, String[] annotations) {

      //checking by standard signature
      if (_TEST_METHOD_TYPE_CHECKER.checkMethodType(sMethodName, sClassName, testMethodPostfixes, iMethodChecker,
          annotations)) {

        //checking by annotations
        if (isAnnotated(annotations, "junitparams.Parameters")) { //$NON-NLS-1$
          return true;
        }
      }
      return false;
    }
  },
  /**
   * Here the index precedes the parameter list, so only the order "[]()" is accepted.
   */
  JUNIT_PARAMS_1_0_4(new String[] {"[]()"}, new String[] {"[]()"}) {
    @Override
    public String fixName(String sMethodName) {
      return _TEST_METHOD_TYPE_CHECKER.fixName(sMethodName);
    }

    @Override
    public boolean checkMethodType(String sMethodName, String sClassName, String[] testMethodPostfixes,
        IMethodChecker iMethodChecker, String[] annotations) {

      //checking by standard signature
      if (_TEST_METHOD_TYPE_CHECKER.checkMethodType(sMethodName, sClassName, testMethodPostfixes, iMethodChecker,
          annotations)) {

        //checking by annotations
        if (isAnnotated(annotations, "junitparams.Parameters")) { //$NON-NLS-1$
          return true;
        }
      }
      return false;
    }
  },
  JUNIT5_PARAMETRIZED(new String[] {"{}[]", "()[]"}, new String[] {"()[]"}) {
    @Override
    public String fixName(String sMethodName) {
      return sMethodName.replace('{', '(').replace('}', ')');
    }

    // Decided by the annotation alone; the name, class and postfixes are not checked.
    @Override
    public boolean checkMethodType(String sMethodName, String sClassName, String[] testMethodPostfixes,
        IMethodChecker iMethodChecker, String[] annotations) {
      // We assume that the method contain index of parameters set.
      return isAnnotated(annotations, "org.junit.jupiter.params.ParameterizedTest"); //$NON-NLS-1$
    }
  },
  /**
   * Accepts a parameter list in braces or parentheses with no index, e.g. "m{int}" or "m(int)".
   */
  WITH_INJECTED_ARGUMENTS(new String[] {"{}", "()"}, new String[] {"()"}) {
    @Override
    public String fixName(String sMethodName) {
      return sMethodName.replace('{', '(').replace('}', ')');
    }

    @Override
    public boolean checkMethodType(String sMethodName, String sClassName, String[] testMethodPostfixes,
        IMethodChecker iMethodChecker, String[] annotations) {
      //checking by standard signature. The parameters depend from kind of test extensions (org.junit.jupiter.api.extension.Extension)
      if (_TEST_METHOD_TYPE_CHECKER.checkMethodType(sMethodName, sClassName, testMethodPostfixes, iMethodChecker,
          annotations)) {
        if (isAnnotated(annotations, "org.junit.jupiter.api.Test")) {
          return true;
        }
      }
      return false;
    }
  },
  REPEATED(new String[] {"{}[]", "()[]", "[]"}, new String[] {"()[]"}) {
    @Override
    public String fixName(String sMethodName) {
      // Three cases in order: braces are turned into parentheses, names that already have
      // parentheses are kept, otherwise "()" goes before the last index, so "m[3]" becomes
      // "m()[3]".
      if (sMethodName.contains("{") && sMethodName.contains("}")) {
        return sMethodName.replace('{', '(').replace('}', ')');
      }

      if (sMethodName.contains("(") || sMethodName.contains(")")) {
        return sMethodName;
      }

      // A name reaching here must contain '['; without it lastIndexOf gives -1 and substring
      // throws.
      final int index = sMethodName.lastIndexOf('[');
      return sMethodName.substring(0, index) + "()" + sMethodName.substring(index); //$NON-NLS-1$
    }

    @Override
    public boolean checkMethodType(String sMethodName, String sClassName, String[] testMethodPostfixes,
        IMethodChecker iMethodChecker, String[] annotations) {
      // We assume that the method contain index of parameters set.
      return isAnnotated(annotations, "org.junit.jupiter.api.RepeatedTest"); //$NON-NLS-1$
    }
  },
  TEMPLATE(new String[] {"{}[]", "()[]"}, new String[] {"()[]"}) {
    @Override
    public String fixName(String sMethodName) {
      return sMethodName.replace('{', '(').replace('}', ')');
    }

    @Override
    public boolean checkMethodType(String sMethodName, String sClassName, String[] testMethodPostfixes,
        IMethodChecker iMethodChecker, String[] annotations) {
      // We assume that the method contain index of parameters set.
      return isAnnotated(annotations, "org.junit.jupiter.api.TestTemplate"); //$NON-NLS-1$
    }
  },
  DYNAMIC(new String[] {"()[]", "[]"}, new String[] {"()[]"}) {
    @Override
    public String fixName(String sMethodName) {
      // Same insertion as REPEATED: "m[4]" becomes "m()[4]"; a name without "()" must contain '['.
      final int index = sMethodName.lastIndexOf('[');
      return sMethodName.contains("()") ? sMethodName : sMethodName.substring(0, index) + "()" //$NON-NLS-1$ //$NON-NLS-2$
          + sMethodName.substring(index);
    }

    @Override
    public boolean checkMethodType(String sMethodName, String sClassName, String[] testMethodPostfixes,
        IMethodChecker iMethodChecker, String[] annotations) {
      // We assume that the method contain index of parameters set.
      return isAnnotated(annotations, "org.junit.jupiter.api.TestFactory"); //$NON-NLS-1$
    }
  },
  /**
   * Has no postfixes, so when checked against its own empty postfix arrays no name matches.
   */
  UNKNOWN {
    @Override
    public String fixName(String sMethodName) {
      return _TEST_METHOD_TYPE_CHECKER.fixName(sMethodName);
    }

    @Override
    public boolean checkMethodType(String sMethodName, String sClassName, String[] testMethodPostfixes,
        IMethodChecker iMethodChecker, String[] annotations) {
      return _TEST_METHOD_TYPE_CHECKER.checkMethodType(sMethodName, sClassName, testMethodPostfixes, iMethodChecker,
          annotations);
    }
  };

  private final String[] _sTestMethodPostfixesForBuildSystems;
  private final String[] _sTestMethodPostfixesForRuntimeCoverage;

  /**
   * Enum constants are built before this static field is set, so it may be used only in method
   * bodies, never from constructors.
   */
  private static final ITestMethodTypeChecker _TEST_METHOD_TYPE_CHECKER = new TestMethodTypeChecker();

  ETestType() {
    // Empty postfix arrays, used by UNKNOWN.
    this(new String[] {}, new String[] {});
  }

  ETestType(String[] sTestMethodPostfixesForBuildSystems, String[] sTestMethodPostfixesForRuntimeCoverage) {
    _sTestMethodPostfixesForBuildSystems = sTestMethodPostfixesForBuildSystems;
    _sTestMethodPostfixesForRuntimeCoverage = sTestMethodPostfixesForRuntimeCoverage;
  }

  /**
   * Returns array of postfixes which could be appended with a method name to
   * run a method as a test in build tool (Maven, Ant). Names of parametrized
   * test are for example:
   * <ul>
   * <li>methodName; String[] {""}</li>
   * <li>methodName(); String[] {"()"}</li>
   * <li>includes:methodName(); String[] {"()"}</li>
   * <li>excludes:methodName(); String[] {"()"}</li>
   * <li>[isSynced: false] includes:methodName(); String[] {"()"}</li>
   * <li>[isSynced: true] excludes:methodName(); String[] {"()"}</li>
   * <li>methodName[13]; String[] {"()[]", "[]"}</li>
   * <li>same[13]; String[] {"()[]", "[]"}</li>
   * <li>includes:same[13]; String[] {"()[]"}</li>
   * <li>excludes:same[13]; String[] {"()[]"}</li>
   * <li>[isSynced: true] includes:same[13]; String[] {"()[]"}</li>
   * <li>[isSynced: true] excludes:same[13]; String[] {"()[]"}</li>
   * </ul>
   * The empty String and "()" are common methodName1 parametrisation. "[]" and
   * "()[]" are common parametrization for JUnit parametrized test, JUnit 5
   * parametrized test, dynamic test, and repeated test.
   */
  public String[] getTestMethodPostfixesForBuildSystems() {
    // Returns the shared array itself; callers must not modify it, since every later caller would
    // see the change.
    return _sTestMethodPostfixesForBuildSystems;
  }

  /**
   * Returns array of postfixes which could be appended with a method name to
   * run a method in the Jtest Platform. Names of parametrized test are for
   * example:
   * <ul>
   * <li>methodName; String[] {""}</li>
   * <li>methodName(); String[] {"()"}</li>
   * <li>methodName{}; String[] {"{}"}</li>
   * <li>methodName(int, float); String[] {"()"}</li>
   * <li>methodName{int, float}; String[] {"{}"}</li>
   * <li>methodName[13]; String[] {"{}[]", "()[]"}</li>
   * <li>methodName(index: 0); String[] {"()"}</li>
   * <li>methodName{index: 0}; String[] {"{}"}</li>
   * <li>methodName(int, float)[13]; String[] {"()[]"}</li>
   * <li>methodName{int,float}[13]; String[] {"{}[]"}</li>
   * <li>methodName(index: 0)[13]; String[] {"()[]"}</li>
   * <li>methodName{index: 0}[13]; String[] {"{}[]"}</li>
   * <li>same[13]; String[] {"()[]", "{}[]"}</li>
   * <li>same(); String[] {"()"}</li>
   * <li>same{}; String[] {"{}"}</li>
   * <li>same(index: 8); String[] {"()"}</li>
   * <li>same{index: 8}; String[] {"{}"}</li>
   * <li>same(index: 8)[2]; String[] {"()[]"}</li>
   * <li>same{index: 8}[13]; String[] {"{}[]"}</li>
   * </ul>
   * The empty String and "{}"/"()" are common methodName1 parametrisation.
   * "{}[]"/"()[]" are common parametrization for JUnit parametrized test, JUnit
   * 5 parametrized test, dynamic test, repeated test and other suites.
   * Parametrized types involved with annotation checking:
   * <ul>
   * <li>JUNIT_PARAMS</li>
   * <li>JUNIT_PARAMS_1_0_4</li>
   * <li>JUNIT4_PARAMETRIZED</li>
   * <li>JUNIT5_PARAMETRIZED</li>
   * <li>REPEATED</li>
   * <li>DYNAMIC</li>
   * <li>TEMPLATE</li>
   * <li>WITH_INJECTED_ARGUMENTS</li>
   * <li>COMMON_JUNIT5 - type with optional parentheses</li>
   * <li>COMMON_JUNIT4 - type without parentheses</li>
   * </ul>
   */
  public String[] getTestMethodPostfixesForRuntimeCoverage() {
    // Shared array as for build systems; not to be modified by callers.
    return _sTestMethodPostfixesForRuntimeCoverage;
  }

  /**
   * Is parametrized test.
   * 
   * @return <code>true</code> for JUNIT4_PARAMETRIZED, JUNIT_PARAMS,
   *         JUNIT_PARAMS_1_0_4, JUNIT5_PARAMETRIZED, REPEATED, DYNAMIC and
   *         TEMPLATE tests, otherwise <code>false</code>.
   */
  public boolean isParametrizedTest() {
    // COMMON_JUNIT5, COMMON_JUNIT4, WITH_INJECTED_ARGUMENTS and UNKNOWN are the non-parametrized
    // types.
    return EnumSet
        .of(JUNIT4_PARAMETRIZED, JUNIT_PARAMS, JUNIT_PARAMS_1_0_4, JUNIT5_PARAMETRIZED, REPEATED, DYNAMIC, TEMPLATE)
        .contains(this);
  }

  /**
   * Returns set of valid method types.
   * 
   * @return set of valid method types
   */
  static Set<ETestType> getAllValidMethodTypes() {
    // Every constant except UNKNOWN, so a newly added constant is included automatically.
    return EnumSet.complementOf(EnumSet.of(UNKNOWN));
  }

  /**
   * Return true if all sAnnotationsFQNs are presented in the annotations array,
   * otherwise false
   * 
   * @param annotations - the list of annotations fqN to checking
   * @param sAnnotationFQNs - the list of annotation FQNs that must all be present
   * @return true if all sAnnotationsFQNs are presented in the annotations
   *         array, otherwise false
   */
  protected boolean isAnnotated(String[] annotations, String... sAnnotationFQNs) {
    // A null array on either side means not annotated; an empty list of required names is met by
    // any non-null annotations array.
    if (annotations == null || sAnnotationFQNs == null) {
      return false;
    }

    // Set lookup makes the order and duplicates of the method's annotations irrelevant.
    Set<String> setOfMethodAnnotations = new HashSet<>(Arrays.asList(annotations));
    for (String sAnnotationFQN : sAnnotationFQNs) {
      if (!setOfMethodAnnotations.contains(sAnnotationFQN)) {
        return false;
      }
    }
    return true;
  }
}
