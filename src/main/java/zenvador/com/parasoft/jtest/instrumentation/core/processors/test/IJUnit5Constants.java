/*
 * Lists JUnit Jupiter annotation descriptors in JVM form and groups them into two unmodifiable
 * sets. The first holds those that mark a test method; the second adds the before and after
 * lifecycle annotations. JUnit5Instrumentator uses single descriptors and the test set for its
 * checks.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * JUnit 5 (Jupiter) annotations as type descriptors.
 */
@SuppressWarnings("nls")
public interface IJUnit5Constants {

	public static final String TEST = "Lorg/junit/jupiter/api/Test;";
	public static final String REPEATED_TEST = "Lorg/junit/jupiter/api/RepeatedTest;";
	public static final String TEST_FACTORY = "Lorg/junit/jupiter/api/TestFactory;";
	public static final String TEST_TEMPLATE = "Lorg/junit/jupiter/api/TestTemplate;";
	public static final String PARAMETERIZED_TEST = "Lorg/junit/jupiter/params/ParameterizedTest;";
	public static final String BEFORE_EACH = "Lorg/junit/jupiter/api/BeforeEach;";
	public static final String AFTER_EACH = "Lorg/junit/jupiter/api/AfterEach;";
	public static final String BEFORE_ALL = "Lorg/junit/jupiter/api/BeforeAll;";
	public static final String AFTER_ALL = "Lorg/junit/jupiter/api/AfterAll;";

	/** Annotations marking a test method. */
	public static final Set<String> JUNIT5_TEST_ANNOTATIONS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
		TEST, REPEATED_TEST, TEST_FACTORY, TEST_TEMPLATE, PARAMETERIZED_TEST)));

	/**
	 * Superset of JUNIT5_TEST_ANNOTATIONS with the four lifecycle annotations added. The test
	 * entries are listed again rather than taken from that set, so a new test annotation must be
	 * added to both sets.
	 */
	public static final Set<String> JUNIT5_ANNOTATIONS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
		TEST, REPEATED_TEST, TEST_FACTORY, TEST_TEMPLATE, PARAMETERIZED_TEST, BEFORE_EACH, AFTER_EACH, BEFORE_ALL, AFTER_ALL)));
}
