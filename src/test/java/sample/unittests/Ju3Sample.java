/*
 * JUnit 3 sample whose setUp and only test both call Calc.twice.
 */
package sample.unittests;

import junit.framework.TestCase;

public class Ju3Sample extends TestCase {

	@Override
	protected void setUp() {
		Calc.twice(1);
	}

	public void testTwice() {
		assertEquals(4, Calc.twice(2));
	}
}
