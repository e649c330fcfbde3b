package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the HydroCom cloud REST service (and the crash logger), answering on 127.0.0.1 from its own data
 * (stubs/cloud-data.json), kept in memory with the changes the app makes.
 */
public class CloudStandIn {

	private static final String BASE = "/HydroCom_Rest/service.svc/";
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM.dd.yyyy");

	private final JsonObject data;
	private final HttpServer server;
	private final List<String> posted = new ArrayList<String>();

	public static CloudStandIn start(File dataFile) throws IOException {
		return start(dataFile, 0);
	}

	public static CloudStandIn start(File dataFile, int port) throws IOException {
		return new CloudStandIn(dataFile, port);
	}

	private CloudStandIn(File dataFile, int port) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext(BASE, new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				reply(ex, answer(path.substring(BASE.length()).split("/")));
			}
		});
		server.createContext("/MobileErrorLogger.svc/PostError", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				synchronized (posted) {
					posted.add(body);
				}
				reply(ex, "");
			}
		});
		server.start();
	}

	public String host() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public String errorLoggerUrl() {
		return "http://" + host() + "/MobileErrorLogger.svc/PostError";
	}

	public List<String> postedErrors() {
		synchronized (posted) {
			return new ArrayList<String>(posted);
		}
	}

	public void stop() {
		server.stop(0);
	}

	private static void reply(HttpExchange ex, String body) throws IOException {
		byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(body == null ? 404 : 200, b.length == 0 ? -1 : b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	private JsonObject find(String list, String key, String value) {
		for (JsonElement e : data.getAsJsonArray(list))
			if (e.getAsJsonObject().get(key).getAsString().equals(value))
				return e.getAsJsonObject();
		return null;
	}

	private String answer(String[] p) {
		String cmd = p[0];
		if (p.length < 2)
			return null;
		if (cmd.equals("login")) {
			JsonObject u = find("users", "user", p[1]);
			JsonObject r = new JsonObject();
			boolean ok = u != null && u.get("password").getAsString().equals(p[2]);
			r.addProperty("userId", ok ? u.get("userId").getAsString() : "-1");
			r.addProperty("levelId", ok ? u.get("levelId").getAsString() : "-1");
			r.addProperty("accountID", ok ? u.get("accountID").getAsInt() : -1);
			r.addProperty("dealerID", ok ? u.get("dealerID").getAsInt() : -1);
			return r.toString();
		}
		if (cmd.equals("GetDevicesList")) {
			JsonObject u = find("users", "userId", p[1]);
			JsonArray r = new JsonArray();
			if (u != null)
				for (JsonElement id : u.getAsJsonArray("devices")) {
					JsonObject d = find("devices", "deviceID", id.getAsString()), o = new JsonObject();
					for (String k : new String[] { "connected", "deviceID", "name", "apUserName", "apPassword" })
						o.add(k, d.get(k));
					r.add(o);
				}
			return r.toString();
		}
		JsonObject d = find("devices", "deviceID", cmd.equals("SetScheduleMode") ? p[2] : p[1]);
		if (cmd.equals("DoGetStatus"))
			return d != null ? "true" : "false";
		if (d == null)
			return null;
		JsonObject info = d.getAsJsonObject("statusInfo");
		if (cmd.equals("RetrieveStatusData")) {
			JsonObject r = new JsonObject();
			r.add("sensorsList", d.get("sensorsList"));
			r.add("isAlertOn", d.get("isAlertOn"));
			r.add("statusInfo", info);
			r.add("alerts", d.get("alerts"));
			return r.toString();
		}
		if (cmd.equals("SetValvesMode")) {
			info.addProperty("Valve" + p[2] + "Status", p[3]);
			return "true";
		}
		if (cmd.equals("SetScheduleMode")) {
			info.addProperty("ScheduleStatus", p[1].equals("0") ? "-1" : p[1]);
			return "true";
		}
		if (cmd.equals("ClearAlerts")) {
			d.add("alerts", new JsonArray());
			return "\"true\"";
		}
		if (cmd.equals("GetChartData"))
			return chart(d.getAsJsonObject("use"), LocalDate.parse(p[2], DAY), LocalDate.parse(p[3], DAY), p[5]);
		return null;
	}

	/**
	 * Seven rows at the dates Reports labels (start, five steps of a sixth of the span, end), each row summing the
	 * days up to the next row's date. Reports draws all three display ranges alike, so the range changes nothing.
	 */
	private static String chart(JsonObject use, LocalDate start, LocalDate end, String valve) {
		long step = ChronoUnit.DAYS.between(start, end) / 6;
		JsonArray r = new JsonArray();
		for (int i = 0; i < 7; i++) {
			LocalDate from = i < 6 ? start.plusDays(i * step) : end;
			LocalDate to = i < 5 ? from.plusDays(step) : end.plusDays(i - 5);
			if (!to.isAfter(from))
				to = from.plusDays(1);
			int in = 0, out = 0;
			for (LocalDate day = from; day.isBefore(to); day = day.plusDays(1)) {
				JsonArray v = use.getAsJsonArray(DAY.format(day));
				if (v != null) {
					in += v.get(0).getAsInt();
					out += v.get(1).getAsInt();
				}
			}
			if (valve.equals("2"))
				in = 0;
			if (valve.equals("1"))
				out = 0;
			JsonObject o = new JsonObject();
			o.addProperty("date", DAY.format(from));
			o.addProperty("indoor", "" + in);
			o.addProperty("outdoor", "" + out);
			o.addProperty("total", "" + (in + out));
			r.add(o);
		}
		return r.toString();
	}
}
