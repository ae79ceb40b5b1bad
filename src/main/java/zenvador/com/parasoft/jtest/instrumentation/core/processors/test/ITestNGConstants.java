/*
 * Gathers five TestNG annotation descriptors in JVM form into one unmodifiable set. Unlike the
 * JUnit constants, none of these descriptors is kept as its own field.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * TestNG annotations as type descriptors.
 */
@SuppressWarnings("nls")
public interface ITestNGConstants {

	public static final Set<String> TEST_NG_ANNOTATIONS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
		"Lorg/testng/annotations/Test;",
		"Lorg/testng/annotations/BeforeClass;",
		"Lorg/testng/annotations/AfterClass;",
		"Lorg/testng/annotations/BeforeMethod;",
		"Lorg/testng/annotations/AfterMethod;")));
}
