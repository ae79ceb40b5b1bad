/*
 * JUnit 5 sample with an assumption failure, a disabled test, a failure, a two-case parameterized
 * test and a pass, run in method-name order so their events come in a fixed sequence.
 */
package sample.unittests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

@TestMethodOrder(MethodOrderer.MethodName.class)
public class Ju5Sample {

	@BeforeAll
	public static void beforeAll() {
	}

	@BeforeEach
	public void beforeEach() {
	}

	@Test
	public void assumes() {
		Assumptions.assumeTrue(false, "only on Sundays");
	}

	/**
	 * The reason "not yet" is reported with the skip, and Calc.twice(0) never runs.
	 */
	@Disabled("not yet")
	@Test
	public void disabled() {
		Calc.twice(0);
	}

	@Test
	public void fails() {
		assertEquals(3, Calc.half(5), "half of 5");
	}

	@ParameterizedTest
	@ValueSource(ints = {2, 4})
	public void param(int i) {
		// For 2 and 4, halving 4 and 8 gives 2 and 4, so both cases pass.
		assertEquals(i, Calc.half(2 * i));
	}

	@Test
	public void passes() {
		assertEquals(4, Calc.twice(2));
	}

	@AfterAll
	public static void afterAll() {
	}
}
