/*
 * TestNG sample with class and method configuration hooks around one passing test; TestNG's
 * assertEquals takes the actual value first.
 */
package sample.unittests;

import static org.testng.Assert.assertEquals;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class NgSample {

	@BeforeClass
	public void beforeClass() {
	}

	@BeforeMethod
	public void before() {
	}

	@Test
	public void half() {
		assertEquals(Calc.half(4), 2);
	}

	@AfterClass
	public void afterClass() {
	}
}
