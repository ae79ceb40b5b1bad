package sample.metadata;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** Sample application that runs until a line comes on its input; meanwhile its agent can be asked for data. */
public class MetadataApp {

	public static void main(String[] args) throws Exception {
		// Prints 6 before "ready", so this code has already run when the agent is queried.
		System.out.println(new Shapes().area(2, 3));
		System.out.println("ready");
		// Blocks until one line arrives or the input ends.
		new BufferedReader(new InputStreamReader(System.in)).readLine();
	}
}

class Shapes {
	int area(int width, int height) {
		return width * height; // area
	}
}
