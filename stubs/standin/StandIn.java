package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's server (https://api.shop.example, https://api.parts.example and the http pages of
 * www.shop.example, flw.shop.example, jfw.parts.example), which can't be had here. It listens on 127.0.0.1:443
 * (HTTPS, with the self-signed certificate that the build makes with keytool) and 127.0.0.1:80 (HTTP); the JVM
 * reaches it through -Djdk.net.hosts.file=stubs/hosts and trusts it through -Djavax.net.ssl.trustStore. Every API
 * call is a POST of one JSON object, routed by its path to a service that works on in-memory state seeded from
 * stubs/standin/seed.json, and answered in the envelope {"errno": 0, "message": "", "data": ...}.
 */
public final class StandIn
{
	/** What a route does with one call: returns the data, or throws ApiError for a refusal. */
	public interface Route
	{
		JsonElement handle(Call call) throws ApiError;
	}

	/** A refusal: its errno and message go into the envelope. */
	public static class ApiError extends Exception
	{
		final int errno;

		public ApiError(int errno, String message)
		{
			super(message);
			this.errno = errno;
		}
	}

	/** One request: its path, JSON body and headers. */
	public static class Call
	{
		public final String path;
		public final JsonObject body;
		final Map<String, String> headers;
		String message = "ok";

		Call(String path, JsonObject body, Map<String, String> headers)
		{
			this.path = path;
			this.body = body;
			this.headers = headers;
		}

		public String header(String name)
		{
			return headers.get(name.toLowerCase());
		}

		/** A body value as text, numbers and strings alike; null when absent. */
		public String text(String key)
		{
			JsonElement value = body.get(key);
			return value == null || value.isJsonNull() ? null : value.getAsString();
		}

		public String required(String key) throws ApiError
		{
			String value = text(key);
			if (value == null || value.isEmpty())
			{
				throw new ApiError(-1, "Missing " + key);
			}
			return value;
		}

		/** The message of a successful reply. */
		public void reply(String message)
		{
			this.message = message;
		}
	}

	public static final String SEED = "stubs/standin/seed.json";
	/** The one plain picture served for the seed's pictures (lots, stores, banners, events, news, receipts). */
	private static final String PLACEHOLDER = "stubs/standin/placeholder.png";
	private static final String STARTED = "standin.started";

	private static final Map<String, Route> ROUTES = new HashMap<String, Route>();
	/** Uploaded files by the path they are served from. */
	static final Map<String, byte[]> SERVED = new HashMap<String, byte[]>();

	private StandIn()
	{
	}

	/**
	 * Starts the two listeners once per JVM (tests in several class loaders share them through a system
	 * property).
	 */
	public static synchronized void start() throws Exception
	{
		if (System.getProperty(STARTED) != null)
		{
			return;
		}
		JsonObject seed = readSeed();
		Users users = Users.register(ROUTES, seed);
		Stores stores = Stores.register(ROUTES, seed);
		Lots lots = Lots.register(ROUTES, seed, users, stores);
		Messages messages = Messages.register(ROUTES, seed("messages"), users);
		Home.register(ROUTES, seed, users, stores, lots, messages);
		stores.serve(ROUTES, users);
		Collections collections = Collections.register(ROUTES, seed("news"), lots, users, stores);
		News.register(ROUTES, seed, seed("news"), users, collections);
		Shares.register(ROUTES);
		Wallet wallet = Wallet.register(ROUTES, seed("orders"), users);
		lots.useWallet(wallet);
		Orders orders = Orders.register(ROUTES, seed("orders"), users, stores, lots, wallet);
		Uploads.register(ROUTES, users, orders, lots);
		Finance.register(ROUTES, seed("finance"), users);

		InetAddress local = InetAddress.getByName("127.0.0.1");
		HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 0);
		for (HttpServer server : new HttpServer[] { https, http })
		{
			server.createContext("/", new Dispatcher());
			server.setExecutor(Executors.newSingleThreadExecutor(r -> {
				Thread thread = new Thread(r, "standin");
				thread.setDaemon(true);
				return thread;
			}));
			server.start();
		}
		System.setProperty(STARTED, "true");
		log("listening on https://127.0.0.1:443 and http://127.0.0.1:80, " + ROUTES.size() + " routes");
	}

	static void log(String line)
	{
		System.out.println("[standin] " + line);
	}

	private static JsonObject readSeed() throws IOException
	{
		return readSeed(SEED);
	}

	/** An area's own seed file, e.g. stubs/standin/seed-news.json for area "news". */
	static JsonObject seed(String area) throws IOException
	{
		return readSeed("stubs/standin/seed-" + area + ".json");
	}

	private static JsonObject readSeed(String path) throws IOException
	{
		Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8);
		try
		{
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
		finally
		{
			reader.close();
		}
	}

	/** The key store that the build made with keytool; the same file is the JVM's trust store. */
	private static SSLContext sslContext() throws Exception
	{
		String path = System.getProperty("javax.net.ssl.trustStore", "target/standin.p12");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(path);
		try
		{
			keyStore.load(in, password);
		}
		finally
		{
			in.close();
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private static class Dispatcher implements HttpHandler
	{
		@Override
		public void handle(HttpExchange exchange) throws IOException
		{
			try
			{
				String path = exchange.getRequestURI().getPath();
				Route route = ROUTES.get(path);
				if (route == null && !"POST".equals(exchange.getRequestMethod()))
				{
					page(exchange, path);
					return;
				}
				JsonObject envelope = new JsonObject();
				if (route == null)
				{
					envelope.addProperty("errno", -404);
					envelope.addProperty("message", "No such service: " + path);
					envelope.add("data", JsonNull.INSTANCE);
				}
				else
				{
					Call call = new Call(path, readBody(exchange), headers(exchange));
					try
					{
						JsonElement data;
						synchronized (ROUTES)
						{
							data = route.handle(call);
						}
						envelope.addProperty("errno", 0);
						envelope.addProperty("message", call.message);
						envelope.add("data", data == null ? JsonNull.INSTANCE : data);
					}
					catch (ApiError e)
					{
						envelope.addProperty("errno", e.errno);
						envelope.addProperty("message", e.getMessage());
						envelope.add("data", JsonNull.INSTANCE);
					}
				}
				send(exchange, 200, "application/json; charset=utf-8", envelope.toString());
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
				send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
			}
		}

		private static Map<String, String> headers(HttpExchange exchange)
		{
			Map<String, String> headers = new HashMap<String, String>();
			for (Map.Entry<String, java.util.List<String>> header : exchange.getRequestHeaders().entrySet())
			{
				headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
			}
			return headers;
		}

		private static JsonObject readBody(HttpExchange exchange) throws IOException
		{
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) != -1)
			{
				buffer.write(chunk, 0, n);
			}
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data"))
			{
				return multipart(buffer.toByteArray(), type.substring(type.indexOf("boundary=") + 9));
			}
			String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8).trim();
			return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
		}

		/** A form upload: each text part becomes a body value, each file part {"filename", "size", "bytes"} (one char a byte). */
		private static JsonObject multipart(byte[] bytes, String boundary)
		{
			JsonObject body = new JsonObject();
			// ISO-8859-1 keeps one char per byte, so the file parts' sizes stay right
			String text = new String(bytes, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + Pattern.quote(boundary)))
			{
				int end = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
				if (end < 0 || !name.find() || name.end() > end)
				{
					continue;
				}
				String value = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
				Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
				if (file.find() && file.end() <= end)
				{
					JsonObject upload = new JsonObject();
					upload.addProperty("filename", file.group(1));
					upload.addProperty("size", value.length());
					upload.addProperty("bytes", value);
					body.add(name.group(1), upload);
				}
				else
				{
					body.addProperty(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
			return body;
		}

		/**
		 * An uploaded file where one is served from the path, the placeholder picture under /images/, else a plain
		 * page for the links into the web sites.
		 */
		private static void page(HttpExchange exchange, String path) throws IOException
		{
			byte[] file;
			synchronized (ROUTES)
			{
				file = SERVED.get(path);
			}
			if (file == null && path.startsWith("/images/"))
			{
				file = Files.readAllBytes(Paths.get(PLACEHOLDER));
			}
			if (file != null)
			{
				send(exchange, 200, "application/octet-stream", file);
				return;
			}
			String host = exchange.getRequestHeaders().getFirst("Host");
			send(exchange, 200, "text/html; charset=utf-8", "<html><head><title>" + host + "</title></head><body><h1>"
					+ host + "</h1><p>" + path + "</p></body></html>");
		}

		private static void send(HttpExchange exchange, int status, String type, String text) throws IOException
		{
			send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
		}

		private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException
		{
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}
}
