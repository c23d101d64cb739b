/*
 * Replacement for the app's three servers (backend.example, tracker-server.example and
 * app-server.example), which can't be had here: a small working server, not the real one. It keeps
 * registrations in memory and answers queries by filtering the events of a data file named when it
 * starts. stubs/hosts points the three names at 127.0.0.1, where it listens on 443 (https, with
 * stubs/server.p12).
 */
package com.tormerel.wimson.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ServerReplacement {

	/** One line of the data file: phone;route;tag;ownertag;time;code;latitud;longitud. */
	static class Event {
		String phone, route, tag, ownertag, time, latitud, longitud;
		int code;
	}

	private final List<Event> events = new ArrayList<Event>();
	private final Map<String, String> registrations = new ConcurrentHashMap<String, String>();
	private HttpsServer https;

	/**
	 * Loads the events. A time may name its day as today-N (N days before today) instead of a
	 * yyyy-MM-dd date.
	 */
	public ServerReplacement(String dataFile) throws IOException {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split(";", -1);
			Event e = new Event();
			e.phone = f[0];
			e.route = f[1];
			e.tag = f[2];
			e.ownertag = f[3];
			e.time = f[4].trim();
			if (e.time.startsWith("today-")) {
				int n = Integer.parseInt(e.time.substring(6, e.time.indexOf(' ')));
				e.time = day.format(new Date(System.currentTimeMillis() - n * 86400000L)) + e.time.substring(e.time.indexOf(' '));
			}
			e.code = Integer.parseInt(f[5]);
			e.latitud = f[6];
			e.longitud = f[7];
			events.add(e);
		}
	}

	public void start(String keyStore, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			ks.load(in, password.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", this::handle);
		https.start();
	}

	public void stop() {
		https.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
		p.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String path = exchange.getRequestURI().getPath();
		JSONObject reply;
		if (path.equals("/register")) {
			reply = register(p.get("celId"), p.get("regId"));
		} else if (path.equals("/unregister")) {
			reply = registrations.remove(String.valueOf(p.get("regId"))) != null
					? answer("000", "Registro eliminado")
					: answer("003", "Registro desconocido: " + p.get("regId"));
		} else if (path.equals("/evento")) {
			reply = tracker(p.get("cell"), p.get("typeqry"), p.get("date"));
		} else if (path.equals("/event")) {
			reply = new JSONObject();
			JSONArray list = new JSONArray();
			for (Event e : events) {
				if (e.phone.equals(p.get("cel")) && sameDay(e, p.get("date"))) {
					JSONObject o = new JSONObject();
					o.put("eventCode", e.code);
					o.put("latitud", e.latitud);
					o.put("longitud", e.longitud);
					o.put("ruta", e.route);
					o.put("tag", e.tag);
					o.put("time", e.time);
					o.put("ownertag", e.ownertag);
					list.add(o);
				}
			}
			reply.put("eventos", list);
		} else {
			reply = answer("404", "Servicio desconocido: " + path);
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject register(String cel, String regId) {
		if (cel == null || !cel.matches("\\d{10}") || regId == null || regId.isEmpty()) {
			return answer("001", "Solicitud incompleta: celId de 10 digitos y regId son obligatorios");
		}
		if (routesOf(cel).isEmpty()) {
			return answer("002", "El celular " + cel + " no esta inscrito en ninguna ruta");
		}
		registrations.put(regId, cel);
		return answer("000", "Registro exitoso");
	}

	/** typeqry as in QryOptions: 1 last position of each route, 3 route incidents, 4 the child's events. */
	private JSONObject tracker(String cell, String typeqry, String date) {
		if (!"1".equals(typeqry) && !"3".equals(typeqry) && !"4".equals(typeqry)) {
			return answer("004", "Consulta desconocida: typeqry=" + typeqry);
		}
		Set<String> routes = routesOf(String.valueOf(cell));
		Map<String, Event> found = new LinkedHashMap<String, Event>();
		for (Event e : events) {
			if (!sameDay(e, date)) {
				continue;
			}
			if ("1".equals(typeqry) && e.code == 9 && routes.contains(e.route)) {
				Event last = found.get(e.route);
				if (last == null || last.time.compareTo(e.time) < 0) {
					found.put(e.route, e);
				}
			} else if ("3".equals(typeqry) && (e.code >= 5 && e.code <= 8 || e.code == 11) && routes.contains(e.route)) {
				found.put(String.valueOf(found.size()), e);
			} else if ("4".equals(typeqry) && e.code >= 1 && e.code <= 4 && e.phone.equals(cell)) {
				found.put(String.valueOf(found.size()), e);
			}
		}
		JSONArray datos = new JSONArray();
		for (Event e : found.values()) {
			JSONObject o = new JSONObject();
			o.put("latitud", e.latitud);
			o.put("longitud", e.longitud);
			o.put("time", e.time);
			o.put("eventCode", e.code);
			o.put("nombre", e.code >= 1 && e.code <= 4 ? e.ownertag : e.route);
			datos.add(o);
		}
		JSONObject reply = answer("000", datos.size() + " registro(s)");
		reply.put("datos", datos);
		return reply;
	}

	private Set<String> routesOf(String phone) {
		Set<String> routes = new LinkedHashSet<String>();
		for (Event e : events) {
			if (e.phone.equals(phone)) {
				routes.add(e.route);
			}
		}
		return routes;
	}

	/** date is dd/MM/yyyy, an event's time yyyy-MM-dd HH:mm:ss. */
	private static boolean sameDay(Event e, String date) {
		String[] d = String.valueOf(date).split("/");
		return d.length == 3 && e.time.startsWith(d[2] + "-" + d[1] + "-" + d[0]);
	}

	private static JSONObject answer(String codigo, String mensaje) {
		JSONObject o = new JSONObject();
		o.put("codigo", codigo);
		o.put("mensaje", mensaje);
		return o;
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	/** Arguments: the data file, then optionally the key store (stubs/server.p12) and its password. */
	public static void main(String[] args) throws Exception {
		ServerReplacement server = new ServerReplacement(args.length > 0 ? args[0] : "stubs/events.txt");
		server.start(args.length > 1 ? args[1] : "stubs/server.p12", args.length > 2 ? args[2] : "wimson");
		System.out.println("Servidores de WIMSON en 127.0.0.1:443 (https)");
	}
}
