package demo;

/** The README's example application: a class, an interface's default method, a branch that never runs. */
public class Main {

	interface Greeter {
		default String greet(String sName) {
			return "Hello " + sName;
		}
	}

	static class English implements Greeter {
	}

	public static void main(String[] args) {
		int sum = 0;
		for (int i = 0; i < 3; i++) {
			sum += i;
		}
		if (sum > 100) {
			System.out.println("never printed");
		}
		System.out.println(new English().greet("world") + " " + sum);
		System.out.println(Excluded.twice(sum));
	}
}

class Excluded {
	static int twice(int i) {
		return i * 2;
	}
}
