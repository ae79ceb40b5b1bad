/*
 * JUnit 4 sample with an assumption failure, a failure and a pass, run in name order so the events
 * come as assumes, fails, passes.
 */
package sample.unittests;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Ju4Sample {

	@BeforeClass
	public static void beforeClass() {
	}

	@Before
	public void before() {
	}

	@Test
	public void assumes() {
		Assume.assumeTrue("only on Sundays", false);
	}

	@Test
	public void fails() {
		// Calc.half(5) is 2 by integer division, so this fails on purpose.
		assertEquals("half of 5", 3, Calc.half(5));
	}

	@Test
	public void passes() {
		assertEquals(4, Calc.twice(2));
	}

	@AfterClass
	public static void afterClass() {
	}
}
