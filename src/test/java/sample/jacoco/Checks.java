package sample.jacoco;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A JUnit 4 test class of the sample application (not run by the build: its name does not end with Test). */
public class Checks {

	@Test
	public void twice() {
		// twice(2) returns 4, so this test passes whenever it runs.
		assertEquals(4, Excluded.twice(2));
	}
}
