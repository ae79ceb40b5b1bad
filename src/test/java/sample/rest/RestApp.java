package sample.rest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs until its standard input closes; each line it reads is greeted, so a test can make it run code between its
 * calls to the agent's REST service.
 */
public class RestApp {

	public static void main(String[] args) throws IOException {
		System.out.println("RestApp ready");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String sLine;
		// Only the end of input stops the loop; an empty line is still greeted as "Hello ".
		while ((sLine = in.readLine()) != null) {
			System.out.println(greet(sLine));
		}
		System.out.println("RestApp done");
	}

	static String greet(String sName) {
		return "Hello " + sName; // greeted
	}
}
