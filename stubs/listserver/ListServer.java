// Stand-in for the app's list server, http://www.wordtrainer.example/ (GlobalClass.setup builds its
// URLs). It serves a folder of word lists laid out as <category>/<list>.xml:
//   /home/content/                 one link per category, href="/home/content/<category>/"
//   /home/content/<category>[/]    one link per list, href="/content/<category>/<list>.xml"
//   /content/<category>/<list>.xml the file's bytes (404 when missing)
// A "<lang>_" prefix on "content" (a non-English build's URLs) serves the same folder. Listings are
// read on each request. The app reaches it as its HTTP proxy (http.proxyHost=127.0.0.1,
// http.proxyPort=<port>), so requests arrive in absolute form; only their path is used.
// Run: java -cp target/classes listserver.ListServer [folder] [port]
package listserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListServer {
	private static final Pattern CATEGORIES = Pattern.compile("/home/(?:[a-z]+_)?content/?");
	private static final Pattern LISTS = Pattern.compile("/home/(?:[a-z]+_)?content/([^/]+)/?");
	private static final Pattern FILE = Pattern.compile("/(?:[a-z]+_)?content/([^/]+)/([^/]+\\.xml)");

	/** Starts serving root on 127.0.0.1:port (0 picks a free port; read it from getAddress()). */
	public static HttpServer start(final File root, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange, root);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, File root) throws IOException {
		String path = exchange.getRequestURI().getPath(); // decoded: %5E becomes ^
		Matcher m;
		if (path.contains("/.")) { // no hidden names, no "..": nothing outside the folder
			send(exchange, 404, "text/plain", "Not found\n".getBytes(StandardCharsets.UTF_8));
		} else if (CATEGORIES.matcher(path).matches()) {
			send(exchange, 200, "text/html; charset=utf-8", page(root, null));
		} else if ((m = LISTS.matcher(path)).matches() && new File(root, m.group(1)).isDirectory()) {
			send(exchange, 200, "text/html; charset=utf-8", page(new File(root, m.group(1)), m.group(1)));
		} else if ((m = FILE.matcher(path)).matches() && new File(root, m.group(1) + "/" + m.group(2)).isFile()) {
			send(exchange, 200, "text/xml", Files.readAllBytes(new File(root, m.group(1) + "/" + m.group(2)).toPath()));
		} else {
			send(exchange, 404, "text/plain", "Not found\n".getBytes(StandardCharsets.UTF_8));
		}
	}

	// One link per sub-folder (category == null) or per .xml file of a category, sorted by name.
	private static byte[] page(File dir, String category) {
		StringBuilder html = new StringBuilder("<html><body>\n");
		String[] names = dir.list();
		if (names == null)
			names = new String[0];
		Arrays.sort(names);
		for (String name : names) {
			File f = new File(dir, name);
			if (name.startsWith("."))
				continue;
			if (category == null && f.isDirectory())
				html.append("<a href=\"/home/content/").append(escape(name)).append("/\">").append(escape(name)).append("</a><br>\n");
			if (category != null && f.isFile() && name.endsWith(".xml"))
				html.append("<a href=\"/content/").append(escape(category)).append('/').append(escape(name)).append("\">")
						.append(escape(name)).append("</a><br>\n");
		}
		return html.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		File root = new File(args.length > 0 ? args[0] : "stubs/listserver/lists");
		HttpServer server = start(root, args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("Serving " + root.getAbsolutePath() + " on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
}
