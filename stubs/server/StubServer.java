// Stand-in for the maker's servers (contact info, promo codes, map data). Run: java stubs/server/StubServer.java 8765 <dir>
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer
{
	public static void main(String[] args) throws IOException
	{
		start(Integer.parseInt(args[0]), new File(args[1]));
	}

	public static HttpServer start(int port, File dir) throws IOException
	{
		HttpServer s = HttpServer.create(new InetSocketAddress(port), 0);
		s.createContext("/contact", x -> {
			Map<String, String> p = params(new String(x.getRequestBody().readAllBytes(), "UTF-8"));
			String email = p.getOrDefault("email", "");
			if (email.isEmpty())
			{
				send(x, 400, new byte[0]);
				return;
			}
			Files.writeString(new File(dir, "contacts.txt").toPath(), email + ";" + p.get("type") + ";" + p.getOrDefault("sku", "") + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			send(x, 200, "OK".getBytes());
		});
		s.createContext("/promo", x -> {
			String code = params(x.getRequestURI().getRawQuery()).get("code");
			send(x, 200, (code == null || code.isEmpty() ? "NO_KEY_GIVEN" : "INVALID").getBytes());
		});
		s.createContext("/maps", x -> {
			String path = x.getRequestURI().getPath();
			File f = new File(dir, path.substring(path.lastIndexOf('/') + 1));
			if (path.startsWith("/maps/"))
			{
				send(x, f.isFile() ? 200 : 404, f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
				return;
			}
			StringBuilder b = new StringBuilder();
			for (File r : dir.listFiles())
			{
				Matcher m = Pattern.compile("(.+)\\.(map|sound|required)").matcher(r.getName());
				if (r.isFile() && m.matches())
					b.append(m.group(1) + ";" + m.group(2) + ";" + r.lastModified() / 1000 + ";" + r.length() + ";" + r.getName() + "\n");
			}
			send(x, 200, b.toString().getBytes("UTF-8"));
		});
		s.start();
		return s;
	}

	static Map<String, String> params(String s)
	{
		Map<String, String> m = new HashMap<>();
		for (String kv : s == null ? new String[0] : s.split("&"))
		{
			String[] a = kv.split("=", 2);
			if (a.length == 2)
				m.put(a[0], URLDecoder.decode(a[1], StandardCharsets.UTF_8));
		}
		return m;
	}

	static void send(HttpExchange x, int code, byte[] body) throws IOException
	{
		x.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		x.sendResponseHeaders(code, body.length);
		x.getResponseBody().write(body);
		x.close();
	}
}
