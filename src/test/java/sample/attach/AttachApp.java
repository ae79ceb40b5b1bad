package sample.attach;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

/** Sample application started without the agent: each line on its input loads and runs one more class, an empty line or the input's end stops it. */
public class AttachApp {

	public static void main(String[] args) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// The runtime name is printed so the test knows the process is up and can identify it.
		System.out.println("ready " + ManagementFactory.getRuntimeMXBean().getName());
		for (String sLine = in.readLine(); sLine != null && !sLine.isEmpty(); sLine = in.readLine()) {
			// Each line names a class in sample.attach and must have a public no-argument
			// constructor; the line "Later" prints "later 42".
			System.out.println(Class.forName("sample.attach." + sLine).newInstance());
		}
	}
}

class Later { // later
	@Override
	public String toString() {
		return "later " + 6 * 7; // later
	}
}
