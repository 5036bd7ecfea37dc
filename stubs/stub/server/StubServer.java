/*
 * Stand-in for the SDK's own servers (config, login, orders and receipts, activity pages, storage,
 * analytics, gateway): one plain HTTP server on 127.0.0.1. Each *Endpoints class registers the
 * endpoints the code calls on one group of these servers (see install()); every answer is computed
 * from the request.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class StubServer {

    /** Answers one request. */
    public interface Endpoint {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final byte[] body;

        Request(String method, String path, Map<String, String> query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body read as an url-encoded form. */
        public Map<String, String> form() {
            return parse(text());
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object json) {
            return new Response(200, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private static final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer server;
    private static volatile boolean down;

    private StubServer() {
    }

    /** Registers an endpoint for every path that starts with the prefix (the longest prefix wins). */
    public static synchronized void on(String pathPrefix, Endpoint endpoint) {
        endpoints.put(pathPrefix, endpoint);
    }

    /** Starts the server once, on a free port of 127.0.0.1, and returns its base URL. */
    public static synchronized String start() throws IOException {
        return start(0);
    }

    /** Starts the server once, on that port of 127.0.0.1 (0: a free one), and returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        if (server == null) {
            install();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", StubServer::serve);
            server.start();
        }
        return baseUrl();
    }

    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** While down, every request answers 503, as an unreachable server would fail. */
    public static void setDown(boolean isDown) {
        // A real unreachable host refuses or drops the connection, so the caller sees an I/O
        // error; here the connection still succeeds and every request gets an HTTP 503 answer.
        down = isDown;
    }

    /** The requests received so far, oldest first. */
    public static List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Registers the endpoints of every *Endpoints class. */
    private static void install() {
        ActivityEndpoints.install();
        CommunityEndpoints.install();
        GlobalEndpoints.install();
        DfgaEndpoints.install();
        PayEndpoints.install();
        StorageEndpoints.install();
        VoiceEndpoints.install();
        AccountEndpoints.install();
        LoginEndpoints.install();
        WebEndpoints.install();
        ServicesEndpoints.install();
        PayChannelEndpoints.install();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            String rawQuery = exchange.getRequestURI().getRawQuery();
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    parse(rawQuery == null ? "" : rawQuery), readAll(exchange.getRequestBody()));
            exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k, v.isEmpty() ? "" : v.get(0)));
            received.add(request);
            Endpoint endpoint = find(request.path);
            if (down) {
                response = Response.text(503, "down");
            } else if (endpoint == null) {
                response = Response.text(404, "no endpoint for " + request.path);
            } else {
                response = endpoint.handle(request);
            }
        } catch (Exception e) {
            response = Response.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        response.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static synchronized Endpoint find(String path) {
        String best = null;
        for (String prefix : endpoints.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : endpoints.get(best);
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
