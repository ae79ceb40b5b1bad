package sample.unittests;

/** The code under test: no test class, instrumented for line coverage. */
public class Calc {

	public static int twice(int i) {
		return 2 * i; // twice
	}

	public static int half(int i) {
		// Integer division truncates: half(5) is 2.
		return i / 2; // half
	}
}
