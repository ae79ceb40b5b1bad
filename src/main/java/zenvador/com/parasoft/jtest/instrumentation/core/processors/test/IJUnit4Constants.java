/*
 * Holds the descriptor strings of five JUnit 4 annotations in JVM form (L, slash-separated name,
 * semicolon). It also keeps an unmodifiable set of all five for checking an annotation's
 * descriptor against them.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * JUnit 4 annotations as type descriptors.
 */
@SuppressWarnings("nls")
public interface IJUnit4Constants {

	public static final String TEST = "Lorg/junit/Test;";
	public static final String BEFORE = "Lorg/junit/Before;";
	public static final String AFTER = "Lorg/junit/After;";
	public static final String BEFORE_CLASS = "Lorg/junit/BeforeClass;";
	public static final String AFTER_CLASS = "Lorg/junit/AfterClass;";

	public static final Set<String> JUNIT4_ANNOTATIONS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
		TEST, BEFORE, AFTER, BEFORE_CLASS, AFTER_CLASS)));
}
