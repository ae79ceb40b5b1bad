/*
 * Names four test frameworks, plus UNRECOGNIZED as a fifth value.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.test;

public enum TestFramework {
	JUNIT3,
	JUNIT4,
	JUNIT5,
	TEST_NG,
	UNRECOGNIZED
}
