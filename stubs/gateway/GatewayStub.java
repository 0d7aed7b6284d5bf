// Stand-in for the app's gateway server (Gateway/GatewayServlet and its song files), that tests start on 127.0.0.1.
package gateway;

import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.*;

public class GatewayStub implements HttpHandler {

	static String strBaseUrl;

	public static synchronized String start() throws IOException {
		if (strBaseUrl == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new GatewayStub());
			server.start();
			strBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		}
		return strBaseUrl;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String strPath = exchange.getRequestURI().getPath(), strQuery = "&" + exchange.getRequestURI().getQuery() + "&";
		String strField = strQuery.contains("&RId=GETLISTITEMS&") ? "program" + strQuery.replaceFirst(".*&m::p2(=[^&]*)&.*", "$1")
				: strQuery.contains("&RId=GETTRACKWITHGRID&") ? "grid" + strQuery.replaceFirst(".*&m::p3(=[^&]*)&.*", "$1") : null;
		byte[] reply = null;
		if (strPath.startsWith("/songs/"))
			reply = Files.readAllBytes(Paths.get("stubs/gateway" + strPath));
		else if (strPath.equals("/Gateway/GatewayServlet") && strField != null) {
			String strReply = "";
			for (String strLine : Files.readAllLines(Paths.get("stubs/gateway/tracks.txt")))
				if (("|" + strLine + "|").contains("|" + strField + "|"))
					strReply += strLine.replace("{base}", strBaseUrl) + "\n";
			reply = strReply.getBytes("UTF-8");
		}
		exchange.sendResponseHeaders(reply == null ? 500 : 200, reply == null ? -1 : reply.length);
		if (reply != null)
			exchange.getResponseBody().write(reply);
		exchange.close();
	}
}
