/*
 * Stand-in for the app's server (gift.example and api.example), which can't be had here: a small
 * HTTP server on this machine that answers the app's endpoints from one JSON data file (templates
 * by category, by sort and by page; categories; fonts; a login that registers a user once per
 * platform key) and serves the pictures and font files named there. The app's URLs stay as they
 * are: useAsProxy() points the JVM's HTTP proxy at this server, which answers whole-URL requests,
 * and its HTTPS proxy at a tunnel to this server's HTTPS side, whose certificate (server.p12, for
 * api.example and gift.example) this JVM is told to trust.
 */
package com.jm.gift.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class GiftServer implements HttpHandler {

    public static final String DATA = "/gift/data.json";
    private static final int PAGE_SIZE = 10;
    private static final char[] KEYSTORE_PASSWORD = "giftserver".toCharArray();

    /** Each request as "URL form-body", in the order they came. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final JsonObject data;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final HttpServer server;
    private final HttpsServer httpsServer;
    private final ServerSocket tunnels;
    private final SSLContext ssl;

    /** Serves dataResource (a JSON file on the class path) on a free port of 127.0.0.1. */
    public GiftServer(String dataResource) throws IOException {
        try (InputStream in = GiftServer.class.getResourceAsStream(dataResource)) {
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        ssl = sslContext();
        httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        httpsServer.createContext("/", this);
        httpsServer.start();
        tunnels = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(this::acceptTunnels);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Sends this JVM's HTTP and HTTPS requests through this server. */
    public GiftServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        return this;
    }

    public void stop() {
        server.stop(0);
        httpsServer.stop(0);
        try {
            tunnels.close();
        } catch (IOException ignored) {
        }
    }

    /** Answers each CONNECT with 200, then joins the tunnel to the HTTPS side. */
    private void acceptTunnels() {
        while (!tunnels.isClosed()) {
            try {
                Socket client = tunnels.accept();
                InputStream in = client.getInputStream();
                int c, last = 0;
                while ((c = in.read()) >= 0 && !(c == '\n' && last == '\n')) { // the head ends with an empty line
                    if (c != '\r') last = c;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket side = new Socket("127.0.0.1", httpsServer.getAddress().getPort());
                daemon(() -> pump(client, side));
                daemon(() -> pump(side, client));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private static void pump(Socket from, Socket to) {
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /** Serves with server.p12's key, and trusts its certificate. */
    private static SSLContext sslContext() throws IOException {
        try (InputStream in = GiftServer.class.getResourceAsStream("/gift/server.p12")) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, KEYSTORE_PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, KEYSTORE_PASSWORD);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(store);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String origin = exchange instanceof HttpsExchange ? "https://" + exchange.getRequestHeaders().getFirst("Host") : "";
        log.add(origin + exchange.getRequestURI() + " " + body);
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/img/") || path.startsWith("/font/")) {
            InputStream in = GiftServer.class.getResourceAsStream("/gift" + path);
            if (in == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            out = in.readAllBytes();
            in.close();
            type = path.endsWith(".png") ? "image/png" : "font/ttf";
        } else {
            Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
            form.putAll(parseForm(body));
            out = answer(form).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(Map<String, String> form) {
        switch (form.get("m") + "/" + form.get("a")) {
            case "home/getlist":
                return list(templates(form));
            case "home/getcate":
                return list(array("categories"));
            case "font/getlist":
                return list(array("fonts"));
            case "public/login":
                return login(form);
            default:
                return code("104");
        }
    }

    /** Templates of category cid (all without it), most used first for sort=top, page p. */
    private List<JsonElement> templates(Map<String, String> form) {
        List<JsonElement> found = new ArrayList<>();
        String cid = form.get("cid");
        for (JsonElement template : array("templates")) {
            if (cid == null || cid.isEmpty() || cid.equals(template.getAsJsonObject().get("cid").getAsString())) {
                found.add(template);
            }
        }
        if ("top".equals(form.get("sort"))) {
            found.sort((a, b) -> b.getAsJsonObject().get("uses").getAsInt() - a.getAsJsonObject().get("uses").getAsInt());
        }
        int page = form.containsKey("p") ? Integer.parseInt(form.get("p")) : 1;
        int from = Math.min(found.size(), Math.max(0, (page - 1) * PAGE_SIZE));
        return found.subList(from, Math.min(found.size(), from + PAGE_SIZE));
    }

    /** The user registered under the posted platform key, registered now if new. */
    private synchronized JsonObject login(Map<String, String> form) {
        String qq = form.getOrDefault("qq_keyid", ""), wx = form.getOrDefault("wx_keyid", "");
        if (qq.isEmpty() && wx.isEmpty()) {
            return code("102");
        }
        String key = qq.isEmpty() ? "wx:" + wx : "qq:" + qq;
        JsonObject user = users.get(key);
        if (user == null) {
            user = code("101");
            user.addProperty("uid", String.valueOf(users.size() + 1));
            user.addProperty("username", form.getOrDefault("username", ""));
            user.addProperty("avatar", form.getOrDefault("avatar", ""));
            users.put(key, user);
        }
        return user;
    }

    /** Code "101" with the rows, or "102" (no data) when there are none. */
    private static JsonObject list(Iterable<JsonElement> rows) {
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        JsonObject answer = code(list.size() > 0 ? "101" : "102");
        answer.add("list", list);
        return answer;
    }

    private JsonArray array(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    private static JsonObject code(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return answer;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
