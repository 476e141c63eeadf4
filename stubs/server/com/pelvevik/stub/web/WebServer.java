// Stand-in for the maker's web service: answers the URLs of com.pelvevik.net.Config (notice,
// attach, script, plugin and app lists, update line, help, forum and guide pages, files to
// download) from data folders under stubs/data/, and records the devices the app reports.
package com.pelvevik.stub.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * A request's path names a file in the first data folder that holds it, whatever the host (so
 * requests through it as an HTTP proxy are answered too):
 * <ul>
 * <li>a plain file (e.g. /files/x.apk, /api/downjump) is served with its length and Range;</li>
 * <li>a folder picks <code>&lt;value&gt;.json</code> or <code>.html</code> by the value of a
 * query or form parameter (attach_type, a page number as pi or page, name); without a match it
 * answers an empty array, as a list does past its last page;</li>
 * <li>else <code>&lt;path&gt;.json</code> or <code>.html</code>;</li>
 * <li>/update answers <code>version minVersion apkUrl apkSize md5</code> from update.txt
 * (<code>version minVersion file [md5]</code>), size and md5 taken from the file unless given;</li>
 * <li>/report records a POST's body and lists the records on GET.</li>
 * </ul>
 * In text answers {server} stands for this server's address as the request named it.
 */
public final class WebServer implements HttpHandler {
	private final File[] dataDirs;
	private final HttpServer server;
	private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

	public WebServer(int port, File... dataDirs) throws IOException {
		this.dataDirs = dataDirs;
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "web-stand-in");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
	}

	/** Starts on the port of the hl.server setting, with the data folders of the arguments. */
	public static WebServer startConfigured(String... dataDirs) throws IOException {
		File[] dirs = new File[dataDirs.length];
		for (int i = 0; i < dirs.length; i++) {
			dirs[i] = new File(dataDirs[i]);
		}
		return new WebServer(URI.create(System.getProperty("hl.server")).getPort(), dirs);
	}

	public static void main(String[] args) throws IOException {
		startConfigured(args.length > 0 ? args : new String[] { "stubs/data/web" });
		System.out.println("web stand-in on " + System.getProperty("hl.server"));
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String path = uri.getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> params = parseParams(uri.getRawQuery());
			params.putAll(parseParams(body));
			if (path.equals("/report")) {
				if ("POST".equals(exchange.getRequestMethod())) {
					reports.add(body);
				}
				sendText(exchange, String.join("\n", reports), "text/plain");
			} else if (path.equals("/update")) {
				sendText(exchange, updateLine(exchange), "text/plain");
			} else if (find(path).isFile()) {
				sendFile(exchange, find(path));
			} else {
				answerDocument(exchange, path, params);
			}
		} catch (IOException e) {
			// the client went away before the answer was written
		} finally {
			exchange.close();
		}
	}

	private void answerDocument(HttpExchange exchange, String path, Map<String, String> params)
			throws IOException {
		List<String> names = new ArrayList<String>();
		for (String value : params.values()) {
			names.add(path + "/" + value);
		}
		names.add(path);
		for (String name : names) {
			for (String ext : new String[] { ".json", ".html" }) {
				File file = find(name + ext);
				if (file.isFile()) {
					String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
					sendText(exchange, text, ext.equals(".json") ? "application/json" : "text/html");
					return;
				}
			}
		}
		if (find(path).isDirectory()) {
			sendText(exchange, "[]", "application/json");
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
	}

	private String updateLine(HttpExchange exchange) throws IOException {
		String[] fields = new String(Files.readAllBytes(find("/update.txt").toPath()),
				StandardCharsets.UTF_8).trim().split("\\s+");
		File apk = find("/" + fields[2]);
		String md5 = fields.length > 3 ? fields[3] : md5(apk);
		return fields[0] + " " + fields[1] + " " + serverAddress(exchange) + "/" + fields[2] + " "
				+ apk.length() + " " + md5;
	}

	/** The file for a path in the first data folder that has it, else in the first folder. */
	private File find(String path) {
		for (File dir : dataDirs) {
			File file = new File(dir, path);
			if (file.exists()) {
				return file;
			}
		}
		return new File(dataDirs[0], path);
	}

	private static String serverAddress(HttpExchange exchange) {
		return "http://" + exchange.getRequestHeaders().getFirst("Host");
	}

	private static Map<String, String> parseParams(String text) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return params;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static void sendText(HttpExchange exchange, String text, String type) throws IOException {
		byte[] bytes = text.replace("{server}", serverAddress(exchange)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
	}

	/** The whole file, or with a Range header (bytes=a-b, a-, -n) the part asked for. */
	private static void sendFile(HttpExchange exchange, File file) throws IOException {
		long length = file.length();
		long start = 0;
		long end = length - 1;
		int status = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] bounds = range.substring(6).split("-", -1);
			try {
				if (bounds[0].isEmpty()) {
					start = Math.max(0, length - Long.parseLong(bounds[1]));
				} else {
					start = Long.parseLong(bounds[0]);
					if (!bounds[1].isEmpty()) {
						end = Math.min(end, Long.parseLong(bounds[1]));
					}
				}
			} catch (NumberFormatException e) {
				start = length;
			}
			if (start >= length || start > end) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				exchange.sendResponseHeaders(416, -1);
				return;
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
		}
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		exchange.sendResponseHeaders(status, head ? -1 : end - start + 1);
		if (head) {
			return;
		}
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			in.seek(start);
			OutputStream out = exchange.getResponseBody();
			byte[] buffer = new byte[8192];
			long left = end - start + 1;
			int len;
			while (left > 0 && (len = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
				out.write(buffer, 0, len);
				left -= len;
			}
		} finally {
			in.close();
		}
	}

	private static String md5(File file) throws IOException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
