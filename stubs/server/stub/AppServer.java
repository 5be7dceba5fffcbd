package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server (api.example and plantrecognition.example), which can't be had
 * here: it listens on 127.0.0.1 port 80, where stubs/hosts points both names. It keeps devices
 * and their scans left, "recognises" a photo as the catalogue plant whose colour is nearest the
 * photo's mean colour, answers a plant's wiki text from stubs/catalogue.txt and serves each
 * plant's picture as a solid square of its colour.
 */
public class AppServer {

	/** Farthest mean colour, in RGB distance, that still counts as a catalogue plant's. */
	static final double NEAR = 60;

	/** Scans left for each device the server knows. */
	public static final Map<String, Integer> devices = new HashMap<String, Integer>();
	static final Map<String, String[]> catalogue = new LinkedHashMap<String, String[]>();
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		for (String line : Files.readAllLines(Paths.get("stubs/catalogue.txt"))) {
			if (!line.startsWith("#")) {
				String[] plant = line.split("\\|");
				catalogue.put(plant[0], plant);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", AppServer::handle);
		server.start();
	}

	/** Stops answering, like a server that can't be reached; start() brings it back. */
	public static synchronized void stop() {
		server.stop(0);
		server = null;
	}

	static void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String path = exchange.getRequestURI().getPath();
		byte[] answer;
		if (path.startsWith("/img/")) {
			String[] plant = catalogue.get(path.substring(5).replace(".png", ""));
			answer = square(Color.decode(plant[1]).getRGB(), "png");
		} else {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			Map<String, byte[]> form = String.valueOf(type).startsWith("multipart/") ? multipart(body, type) : form(body);
			answer = answer(path, form).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	static synchronized String answer(String path, Map<String, byte[]> form) throws IOException {
		String device = text(form.get(form.containsKey("deviceuid") ? "deviceuid" : "device_id"));
		Integer scans = devices.get(device);
		switch (path) {
		case "/register_devices/chekFirsttime":
			return scans == null ? "0" : "1";
		case "/register_devices/reg_dev":
			if (scans == null) {
				devices.put(device, Integer.parseInt(text(form.get("scans"))));
			}
			return String.valueOf(devices.get(device));
		case "/check_scans/check":
			return scans == null ? "0" : String.valueOf(scans);
		case "/scan_limit/fscanlimit":
			return String.valueOf(scans != null && scans > 0);
		case "/scans_info/scans":
			String name = recognise(form.get("userfile"));
			if (!name.isEmpty() && scans != null && scans > 0) {
				devices.put(device, scans - 1);
			}
			return name;
		case "/scans_info/wiki":
			String[] plant = catalogue.get(text(form.get("answer")));
			return plant == null ? "" : "http://api.example/img/" + plant[0] + ".png"
					+ "TITLE" + plant[2] + "DESCR" + plant[3] + "URL" + plant[4];
		default:
			return "";
		}
	}

	/** A 64-pixel square of one colour, encoded in the given format ("png", "jpg"). */
	public static byte[] square(int rgb, String format) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return out.toByteArray();
	}

	/** The catalogue plant whose colour is nearest the photo's mean colour, or "" if none is near. */
	static String recognise(byte[] photo) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo));
		if (image == null) {
			return "";
		}
		long r = 0, g = 0, b = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				Color c = new Color(image.getRGB(x, y));
				r += c.getRed();
				g += c.getGreen();
				b += c.getBlue();
			}
		}
		long n = (long) image.getWidth() * image.getHeight();
		String nearest = "";
		double best = NEAR;
		for (String[] plant : catalogue.values()) {
			Color c = Color.decode(plant[1]);
			double d = Math.sqrt(Math.pow(r / n - c.getRed(), 2) + Math.pow(g / n - c.getGreen(), 2)
					+ Math.pow(b / n - c.getBlue(), 2));
			if (d < best) {
				best = d;
				nearest = plant[0];
			}
		}
		return nearest;
	}

	static Map<String, byte[]> form(byte[] body) throws IOException {
		Map<String, byte[]> form = new HashMap<String, byte[]>();
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], "UTF-8"),
						URLDecoder.decode(kv[1], "UTF-8").getBytes(StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	static Map<String, byte[]> multipart(byte[] body, String type) {
		Map<String, byte[]> form = new HashMap<String, byte[]>();
		String boundary = "--" + type.replaceAll(".*boundary=([^;]*).*", "$1");
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		// ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(split < 0 ? "" : part.substring(0, split));
			if (m.find()) {
				form.put(m.group(1), part.substring(split + 4, part.length() - 2)
						.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return form;
	}

	static String text(byte[] value) {
		return value == null ? null : new String(value, StandardCharsets.UTF_8);
	}
}
