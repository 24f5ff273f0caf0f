/*
 * Stand-in for the chart data server that Demo02 and ChartCheck read their charts from; that
 * server can't be had here. It builds a chart's JSON from each request: the type chosen by the
 * id (or the key's hash), two series of values from a Random seeded by it. Run it as
 *   java stubs/ChartServer.java PORT
 * and point the programs at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public class ChartServer {

	private static final String[] TYPES = {"line", "area", "bar", "hbar", "pie"};

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", ChartServer::answer);
		server.start();
		System.out.println("ChartServer on 127.0.0.1:" + args[0]);
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		Long seed = null;
		if (path.equals("/tool/json.php") && query != null && query.matches("id=\\d+")) {
			seed = Long.parseLong(query.substring(3));
		} else if (path.startsWith("/playground/json/") && path.length() > 17) {
			seed = Math.abs((long) path.substring(17).hashCode());
		}
		byte[] body = (seed == null ? "not found" : chart(seed)).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(seed == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String chart(long seed) {
		Random random = new Random(seed);
		StringBuilder json = new StringBuilder("{\"type\":\"" + TYPES[(int) (seed % TYPES.length)] + "\",\"series\":[");
		int count = 4 + random.nextInt(6);
		for (int s = 0; s < 2; s++) {
			json.append(s == 0 ? "{\"values\":[" : ",{\"values\":[");
			for (int i = 0; i < count; i++) {
				json.append(i == 0 ? "" : ",").append(random.nextInt(100));
			}
			json.append("]}");
		}
		return json.append("]}").toString();
	}
}
