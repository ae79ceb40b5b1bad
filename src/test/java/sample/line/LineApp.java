package sample.line;

/** Sample application of the line coverage test; the marker comments name what the test expects. */
public class LineApp {

	interface Greeter {
		default String greet(String sName) {
			return "Hello " + sName; // covered
		}
	}

	static class English implements Greeter {
	}

	public static void main(String[] args) {
		int sum = args.length; // covered
		// With fewer than 101 arguments the body never runs.
		if (sum > 100) {
			System.out.println("never"); // not covered
		}
		// The covered line is the interface's default method, because English does not override
		// greet.
		System.out.println(new English().greet("world")); // covered
		System.out.println(Excluded.twice(sum)); // covered
	}
}

class Excluded {
	static int twice(int i) {
		return i * 2;
	}
}
