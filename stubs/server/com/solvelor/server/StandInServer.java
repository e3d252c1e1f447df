// Stand-in for the servers the app's clients talk to, none of which can be had here: the app's own
// server (AppServer), Google's web services (GoogleServices) and the qibla service (QiblaService),
// all in one JDK HttpServer on 127.0.0.1 with their state in memory.
//
// StandInServer.ensureStarted() starts it once per class loader on a free port and sets the system
// properties the app's clients read when their classes are initialised. It must therefore run before
// ServiceClient, GoogleClient or CompassClient is first used; the test application
// (SignedApplication) calls it in onCreate.
//   solvelor.server.url  = http://127.0.0.1:PORT/prayertime/   (API under .../api, help pages beside it)
//   solvelor.google.url  = http://127.0.0.1:PORT/maps/api
//   solvelor.compass.url = http://127.0.0.1:PORT/qibla/
package com.solvelor.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {

	/** What each stand-in service answers: a reply turned into JSON, or null for an unknown path. */
	interface Service {
		Object answer(String name, Map<String, String> params);
	}

	private static final String[][] HELP_PAGES = {
			{"help", "Help", "Pray on time shows the day's prayer times for your place, calls the Athan and keeps a score of your prayers."},
			{"todayinfo", "Today", "Tap a prayer's tick once you have prayed it. Prayed within 10 minutes of its start it scores 10; later the score falls towards 0 at the end of its time. The centre shows the day's score."},
			{"missedprayer", "Missed prayers", "Prayers whose time ended without a check-in are listed here. Remove one once you have made it up."},
			{"masjidlocator", "Masjid locator", "Shows the mosques near you. Check in at a mosque to record the current prayer there; Duhur on a Friday at a mosque scores 10."},
			{"trendssection", "Trends", "Your scores by day, week and month, for all prayers or for one prayer."},
	};

	private static String base;
	private static AppServer app;

	private StandInServer() {
	}

	/** Starts the stand-ins once and points the app's clients at them; returns http://127.0.0.1:PORT/. */
	public static synchronized String ensureStarted() {
		if (base == null) {
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				app = new AppServer();
				final GoogleServices google = new GoogleServices();
				final QiblaService qibla = new QiblaService();
				server.createContext("/prayertime/", exchange -> {
					String path = exchange.getRequestURI().getPath();
					if (path.startsWith("/prayertime/api/")) {
						reply(exchange, app, path.substring("/prayertime/api/".length()));
					} else {
						helpPage(exchange, path.substring("/prayertime/".length()));
					}
				});
				server.createContext("/maps/api/", exchange -> reply(exchange, google, exchange.getRequestURI().getPath().substring("/maps/api/".length())));
				server.createContext("/qibla/", exchange -> reply(exchange, qibla, exchange.getRequestURI().getPath().substring("/qibla/".length())));
				server.start();
				base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			} catch (IOException e) {
				throw new IllegalStateException("the stand-in server could not start", e);
			}
			System.setProperty("solvelor.server.url", base + "prayertime/");
			System.setProperty("solvelor.google.url", base + "maps/api");
			System.setProperty("solvelor.compass.url", base + "qibla/");
		}
		return base;
	}

	/**
	 * For tests that seed state: posts the form fields (name, value, name, value...) to an endpoint of
	 * the app's server, e.g. api("register", "email", e, "password", p), and returns the JSON reply.
	 * Every endpoint takes its fields from the query or the form alike.
	 */
	public static String api(String endpoint, String... nameValues) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < nameValues.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(ensureStarted() + "prayertime/api/" + endpoint + "/").openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(readAll(in), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** For tests: the push token the app's server holds for the user, or null. */
	public static String deviceToken(String userId) {
		return app.deviceToken(userId);
	}

	private static void reply(HttpExchange exchange, Service service, String name) throws IOException {
		Map<String, String> params = new HashMap<>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
		if (name.endsWith("/")) {
			name = name.substring(0, name.length() - 1);
		}
		Object answer;
		try {
			answer = service.answer(name, params);
		} catch (RuntimeException e) {
			send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain; charset=utf-8", "stand-in fault: " + e);
			throw e;
		}
		if (answer == null) {
			send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "application/json", "{\"message\":\"Not found\"}");
		} else {
			send(exchange, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", new Gson().toJson(answer));
		}
	}

	private static void helpPage(HttpExchange exchange, String file) throws IOException {
		for (String[] page : HELP_PAGES) {
			if (file.equals(page[0] + ".html")) {
				send(exchange, HttpURLConnection.HTTP_OK, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + page[1]
						+ "</title></head>\n<body><h1>" + page[1] + "</h1><p>" + page[2] + "</p></body></html>\n");
				return;
			}
		}
		send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/html; charset=utf-8", "<html><body>Not found</body></html>");
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void parseForm(String form, Map<String, String> into) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				into.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	/** The rows of a tab-separated data file beside these classes, without its # comment lines. */
	static List<String[]> table(String file) {
		List<String[]> rows = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(StandInServer.class.getResourceAsStream(file), StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null; ) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					rows.add(line.split("\t"));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}

	/** "lat,lng" as two numbers, or null when it is missing or not two numbers. */
	static double[] location(String text) {
		String[] parts = text == null ? new String[0] : text.split(",");
		try {
			return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Great-circle distance in metres. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** A JSON object from names and values, in that order; null values are left out of the JSON. */
	static Map<String, Object> obj(Object... nameValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < nameValues.length; i += 2) {
			map.put((String) nameValues[i], nameValues[i + 1]);
		}
		return map;
	}
}
