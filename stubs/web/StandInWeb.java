package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the web services the app calls, which cannot be had here: the app's update site
 * (version files and the package, served from stubs/web/update), Google's text-to-speech (spoken by
 * Debian's espeak-ng), Google's geocoding (answered from the small table below) and the GPS
 * converter (WGS-84 to the offset "Google" coordinates used in China). It listens on 127.0.0.1
 * port 7080. Start: {@code java web.StandInWeb [updateDir]}.
 */
public class StandInWeb {

	public static final int PORT = 7080;

	/** Places known to the geocoder: country, province, city, district, latitude, longitude. */
	private static final String[][] PLACES = { { "China", "Zhejiang", "Hangzhou", "Xihu", "30.2590", "120.1300" },
			{ "China", "Shanghai", "Shanghai", "Huangpu", "31.2304", "121.4737" },
			{ "China", "Beijing", "Beijing", "Dongcheng", "39.9288", "116.4160" } };

	private final Path updateDir;
	private HttpServer server;

	public StandInWeb(String updateDir) {
		this.updateDir = Paths.get(updateDir);
	}

	public static void main(String[] args) throws Exception {
		new StandInWeb(args.length > 0 ? args[0] : "stubs/web/update").start();
		System.out.println("Stand-in web services on 127.0.0.1:" + PORT);
		Thread.sleep(Long.MAX_VALUE);
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/down/dw/", exchange -> {
			Path file = updateDir.resolve(exchange.getRequestURI().getPath().substring("/down/dw/".length())).normalize();
			reply(exchange, file.startsWith(updateDir) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null);
		});
		server.createContext("/translate_tts", exchange -> {
			Map<String, String> query = query(exchange);
			reply(exchange, speak(query.get("tl"), query.get("q")));
		});
		server.createContext("/maps/api/geocode/json", exchange -> {
			// Only latlng is read, whereas Google's geocoder also honours a language parameter and
			// refuses a request without a valid key; this stub ignores both.
			String[] latLng = query(exchange).get("latlng").split(",");
			reply(exchange, geocode(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])).getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/gpsApi.php", exchange -> {
			Map<String, String> query = query(exchange);
			double[] google = toGoogle(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lng")));
			reply(exchange, ("{\"error\":0,\"google\":{\"lat\":" + google[0] + ",\"lng\":" + google[1] + "}}")
					.getBytes(StandardCharsets.UTF_8));
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The text spoken by espeak-ng as a WAV file; null (404) when the engine is missing. */
	private static byte[] speak(String language, String text) throws IOException {
		// Google's translate_tts answers with MP3 audio, while this stub answers with the WAV that
		// espeak-ng writes.
		Process process = new ProcessBuilder("espeak-ng", "-v", language == null ? "en" : language, "--stdout", text)
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = process.getInputStream()) {
			in.transferTo(out);
		}
		try {
			return process.waitFor() == 0 ? out.toByteArray() : null;
		} catch (InterruptedException e) {
			return null;
		}
	}

	/** The geocoding answer for the nearest place of the table, within about 50 km. */
	private static String geocode(double lat, double lng) {
		// This stub gives at most one result, with its components listed country first; Google's
		// reverse geocoding usually returns several results and lists each one's components from
		// the most local part out to the country.
		for (String[] place : PLACES) {
			if (Math.abs(lat - Double.parseDouble(place[4])) < 0.5 && Math.abs(lng - Double.parseDouble(place[5])) < 0.5) {
				String[] types = { "country", "administrative_area_level_1", "locality", "sublocality" };
				StringBuilder components = new StringBuilder();
				for (int i = 0; i < types.length; i++) {
					components.append(i > 0 ? "," : "").append("{\"long_name\":\"").append(place[i]).append("\",\"types\":[\"")
							.append(types[i]).append("\",\"political\"]}");
				}
				return "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"" + place[3] + ", " + place[2] + ", " + place[1]
						+ ", " + place[0] + "\",\"address_components\":[" + components + "]}]}";
			}
		}
		return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
	}

	/** WGS-84 to GCJ-02, the offset that Google's maps of China use (the published approximation). */
	static double[] toGoogle(double lat, double lng) {
		double a = 6378245.0, ee = 0.00669342162296594323, x = lng - 105.0, y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI, magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
		dLat = dLat * 180.0 / (a * (1 - ee) / (magic * Math.sqrt(magic)) * Math.PI);
		dLng = dLng * 180.0 / (a / Math.sqrt(magic) * Math.cos(radLat) * Math.PI);
		return new double[] { lat + dLat, lng + dLng };
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		// one request a connection: a client keeps no connection to a stand-in that a test may stop and start again
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}
}
