package sample.unittests;

import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;

/** Runs the JUnit 5 classes named by the arguments through the JUnit Platform launcher, as a build tool does. */
public class Ju5Main {

	public static void main(String[] args) throws ClassNotFoundException {
		LauncherDiscoveryRequestBuilder request = LauncherDiscoveryRequestBuilder.request();
		for (String sClass : args) {
			// An unknown class name throws ClassNotFoundException before any test runs; with no
			// arguments the request is empty.
			request.selectors(DiscoverySelectors.selectClass(Class.forName(sClass)));
		}
		LauncherFactory.create().execute(request.build());
	}
}
