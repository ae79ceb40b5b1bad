package sample.jacoco;

/** Sample application of the JaCoCo engine test: prints whether its JUnit 4 test class got the agent's test instrumentation. */
public class JacocoApp {

	public static void main(String[] args) throws Exception {
		// With no arguments this prints "twice: 0".
		System.out.println("twice: " + Excluded.twice(args.length));
		Class<?> checks = Class.forName("sample.jacoco.Checks");
		// The field is looked for by name only; its type and value are not checked.
		System.out.println("test marker: " + java.util.Arrays.stream(checks.getDeclaredFields()).anyMatch(f -> f.getName().equals("__jtest_test_class_marker")));
	}
}

class Excluded {
	static int twice(int i) {
		return i * 2;
	}
}
