package sample.multiuser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

/** Sample javax servlet application of the multi-user test; the marker comments name the requests that run a line. */
public class MultiUserApp {

	interface Greeter {
		default String greet(String sName) {
			return "Hello " + sName; // alice
		}
	}

	static class English implements Greeter {
	}

	public static class PathServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			String sPath = request.getPathInfo();
			String sAnswer;
			if ("/a".equals(sPath)) {
				sAnswer = new English().greet("alice"); // alice
			} else if ("/b".equals(sPath)) {
				sAnswer = "Bye bob"; // bob
			} else {
				sAnswer = "Nobody"; // none
			}
			response.getWriter().print(sAnswer);
		}
	}

	/** Catches one throw and lets another leave, like Spring's DispatcherServlet.doDispatch, which the agent rewrites. */
	public static class Dispatcher {
		public static final List<String> EVENTS = new ArrayList<>();

		/**
		 * Always records "caught" and then throws IllegalArgumentException, so no call ever
		 * returns normally.
		 */
		public void doDispatch(HttpServletRequest request, HttpServletResponse response) {
			try {
				throw new IllegalStateException("caught");
			} catch (IllegalStateException e) {
				EVENTS.add(e.getMessage());
			}
			throw new IllegalArgumentException("escapes");
		}
	}

	/** Serves on the port of the first argument (0: a free one), prints it and waits. */
	public static void main(String[] args) throws Exception {
		// Port 0 lets the system pick a free port, and the printed line reports the port actually
		// bound.
		Server server = new Server(Integer.parseInt(args[0]));
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(PathServlet.class, "/*");
		server.setHandler(context);
		server.start();
		// Server(int) creates a single ServerConnector, which this cast depends on.
		System.out.println("Listening on " + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + " now");
		server.join();
	}
}
