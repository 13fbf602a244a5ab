/*
 * Stand-in for the ad server (a plain one, for runs and tests on this machine). It speaks the SDK's protocol on
 * 127.0.0.1: /init hands out a fresh uuid, /banner, /splash and /intersititial answer the ad of that type from an
 * inventory file with a fresh requestId ("data":null when it has none), and /report records each event.
 *
 * Alone: java stubs/server/adserver/AdServerStub.java PORT [INVENTORY]   (default inventory: stubs/inventory.properties)
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class AdServerStub {

	/** Ads by type (banner, splash, intersititial) as JSON objects without requestId, and bInterval. */
	public final Properties inventory = new Properties();
	/** Each reported event, as the form that was posted. */
	public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;

	public AdServerStub(int port, String inventoryFile) throws IOException {
		try (Reader in = new InputStreamReader(new FileInputStream(inventoryFile), StandardCharsets.UTF_8)) {
			inventory.load(in);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String answer;
		if ("init".equals(path)) {
			String appKey = param(form, "appKey");
			answer = appKey == null || appKey.isEmpty() ? "{\"data\":null}"
					: "{\"data\":{\"uuid\":\"" + UUID.randomUUID() + "\",\"initBackData\":\"init-" + appKey
					+ "\",\"bInterval\":" + inventory.getProperty("bInterval", "10") + "}}";
		} else if ("report".equals(path)) {
			reports.add(form);
			System.out.println("report: " + URLDecoder.decode(form, StandardCharsets.UTF_8));
			answer = "{\"data\":\"ok\"}";
		} else if (path.equals("banner") || path.equals("splash") || path.equals("intersititial")) {
			String ad = inventory.getProperty(path);
			answer = ad == null ? "{\"data\":null}"
					: "{\"data\":{\"requestId\":\"" + UUID.randomUUID() + "\"," + ad.trim().substring(1) + "}";
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** The decoded value of one field of a posted form, or null. */
	private static String param(String form, String name) {
		for (String pair : form.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	public static void main(String[] args) throws IOException {
		AdServerStub stub = new AdServerStub(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/inventory.properties");
		System.out.println("ad server stand-in on http://127.0.0.1:" + stub.getPort());
	}
}
