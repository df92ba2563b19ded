// Replacement for the app server at HoonProperty.ip, which can't be had here: a Jetty server on
// loopback with the two endpoints that the app calls. Point the app at it with the JVM settings
// http.proxyHost=127.0.0.1 and http.proxyPort=<port()>.
package appserver;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.util.Fields;

public class AppServer extends Handler.Abstract {

	/** The latest UserMonitor report of each device, by its DevicesUUID. */
	public final Map<String, Fields> reports = new ConcurrentHashMap<>();

	private final Server server = new Server(new InetSocketAddress("127.0.0.1", 0));

	/** Starts listening on a free loopback port. */
	public AppServer() throws Exception {
		server.setHandler(this);
		server.start();
	}

	public int port() {
		return ((NetworkConnector) server.getConnectors()[0]).getLocalPort();
	}

	@Override
	public boolean handle(Request request, Response response, Callback callback) throws Exception {
		String path = request.getHttpURI().getPath();
		if (path.equals("/GetClientIPServlet.do")) {
			// The caller's address as this server sees it, under the header name as written.
			response.getHeaders().put("result", Request.getRemoteAddr(request));
		} else if (path.equals("/UserMonitor.do")) {
			Fields report = Request.getParameters(request);
			reports.put(report.getValue("DevicesUUID"), report);
			long active = reports.values().stream().filter(r -> "true".equals(r.getValue("active"))).count();
			System.out.println("UserMonitor " + report + ", active devices: " + active);
		} else {
			response.setStatus(404);
		}
		callback.succeeded();
		return true;
	}
}
