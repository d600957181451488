package com.cylafen.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the remote services that the app calls (Microsoft Translator's translation,
 * dictionary and speech, Google Translate's examples, the WordReference API), which can't be had
 * here. It listens on 127.0.0.1:80, where stubs/hosts sends the services' host names, and answers
 * from Debian's FreeDict dictionaries in /usr/share/dictd. Its speech is not rendered: a 126-byte
 * header, then 800 bytes of 8-bit silence (0.1 s at 8 kHz) for each character of the text.
 */
public class RemoteServices {
	static final String DICTD = "/usr/share/dictd/freedict-%s.%s";
	static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	static final Map<String, Map<String, String>> DICTIONARIES = new HashMap<String, Map<String, String>>();

	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", RemoteServices::handle);
		server.start();
		return server;
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		byte[] body;
		if (path.equals("/V2/Ajax.svc/Translate")) {
			body = JSONObject.quote(translate(q.get("text"), q.get("from"), q.get("to"))).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/dictionary.ashx")) {
			String entry = dictionary(q.get("from"), q.get("to")).get(q.get("text").toLowerCase());
			String html = entry == null ? null : entry.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
			body = (html == null ? "" : "onDictComplete(decodeURIComponent(\""
					+ URLEncoder.encode(html, "UTF-8").replace("+", "%20") + "\"));").getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/v2/Http.svc/Speak")) {
			// Silence, unlike the real Speak service, which answers with the text spoken as audio.
			body = new byte[126 + 800 * q.get("text").length()];
			Arrays.fill(body, (byte) 128);
		} else if (path.equals("/translate_a/ex")) {
			body = new JSONArray().put(examples(q.get("q"), q.get("sl"), q.get("tl")))
					.put(examples(q.get("utrans"), q.get("tl"), q.get("sl"))).toString().getBytes(StandardCharsets.UTF_8);
		} else if (path.matches("/0\\.8/[^/]+/json/(enfr|fren)/.+")) {
			String dict = path.split("/")[4], word = path.substring(path.lastIndexOf('/') + 1);
			String entry = dictionary(dict.substring(0, 2), dict.substring(2)).get(word.toLowerCase());
			body = entry == null ? null : new JSONObject(Map.of("term", word,
					"translations", new JSONArray(translations(entry)))).toString().getBytes(StandardCharsets.UTF_8);
		} else {
			body = null;
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	/** The text's first translation, else each word's, a word with no entry kept as typed. */
	static String translate(String text, String from, String to) {
		Map<String, String> dict = dictionary(from, to);
		String whole = dict.get(text.toLowerCase());
		if (whole != null) {
			return translations(whole).get(0);
		}
		StringBuilder ret = new StringBuilder();
		for (String word : text.split(" ")) {
			String entry = dict.get(word.toLowerCase());
			ret.append(ret.length() > 0 ? " " : "").append(entry == null ? word : translations(entry).get(0));
		}
		return ret.toString();
	}

	/** The headwords that hold the text as a word, each as [sentence, host, url, translation]. */
	static JSONArray examples(String text, String from, String to) {
		JSONArray found = new JSONArray();
		for (Map.Entry<String, String> e : dictionary(from, to).entrySet()) {
			if (found.length() < 10 && (" " + e.getKey() + " ").contains(" " + text.toLowerCase() + " ")) {
				found.put(new JSONArray().put(e.getKey()).put("freedict.org")
						.put("dict://freedict/" + e.getKey()).put(translations(e.getValue()).get(0)));
			}
		}
		return new JSONArray().put(found);
	}

	/** The translations of an entry: its lines after the headword, numbers dropped, split at commas. */
	static List<String> translations(String entry) {
		List<String> ret = new ArrayList<String>();
		String[] lines = entry.split("\n");
		for (int i = 1; i < lines.length; i++) {
			for (String term : lines[i].replaceFirst("^\\d+\\. ", "").split(",")) {
				if (!term.trim().isEmpty()) {
					ret.add(term.trim());
				}
			}
		}
		return ret;
	}

	/** The from-to dictionary, headword to entry, read once from its dictd index and text. */
	static synchronized Map<String, String> dictionary(String from, String to) {
		String name = ("en".equals(from) ? "eng" : "fra") + "-" + ("en".equals(to) ? "eng" : "fra");
		Map<String, String> dict = DICTIONARIES.get(name);
		if (dict == null) {
			dict = new LinkedHashMap<String, String>();
			try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(String.format(DICTD, name, "dict.dz")))) {
				byte[] text = in.readAllBytes();
				for (String line : Files.readAllLines(Paths.get(String.format(DICTD, name, "index")))) {
					String[] f = line.split("\t");
					if (!f[0].startsWith("00database")) {
						dict.merge(f[0], new String(text, number(f[1]), number(f[2]), StandardCharsets.UTF_8), String::concat);
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			DICTIONARIES.put(name, dict);
		}
		return dict;
	}

	static int number(String base64) {
		int n = 0;
		for (char c : base64.toCharArray()) {
			n = n * 64 + BASE64.indexOf(c);
		}
		return n;
	}
}
