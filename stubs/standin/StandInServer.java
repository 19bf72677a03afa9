/*
 * Stand-in for the publisher's servers (account, pay orders, events, crash reports, ad config, init data,
 * activity list, update check, self-check uploads) and, through HttpsTunnel, the outside https hosts that the
 * code names. Not the real service: one small HTTP server on 127.0.0.1 that keeps in memory what it is told and
 * answers from it. Each area's endpoints live in their own *Routes class and are registered in start().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {
    /** The port that the shipped aq_developer_config.properties names (OL_HOST, Event_URL, Check_host). */
    public static final int PORT = 18480;
    public static final String HOST = "http://127.0.0.1:" + PORT;

    /** One endpoint: gets the path, the raw query (may be null) and the request body; returns a String (JSON or text) or byte[] (PNG). */
    public interface Handler {
        Object handle(String path, String query, String body) throws Exception;
    }

    private static StandInServer running;
    private static final ThreadLocal<HttpExchange> current = new ThreadLocal<>();
    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    private StandInServer(HttpServer http) {
        this.http = http;
    }

    /** Starts the server once per process and registers every area's routes; later calls return the running one. */
    public static synchronized StandInServer start() throws Exception {
        if (running != null) {
            return running;
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        StandInServer server = new StandInServer(http);
        CoreRoutes.register(server);
        AdRoutes.register(server);
        PayRoutes.register(server);
        AccountRoutes.register(server);
        TestModeRoutes.register(server);
        MemberRoutes.register(server);
        GraphRoutes.register(server);
        http.createContext("/", server::serve);
        http.start();
        HttpsTunnel.start();
        running = server;
        return server;
    }

    /** Registers a handler for an exact path, or for every path under it when the path ends with '*'. */
    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The address that the request being handled on this thread came from. */
    public static String clientAddress() {
        return current.get().getRemoteAddress().getAddress().getHostAddress();
    }

    /** The method (GET, POST, DELETE) of the request being handled on this thread. */
    public static String method() {
        return current.get().getRequestMethod();
    }

    private Handler find(String path) {
        Handler exact = routes.get(path);
        if (exact != null) {
            return exact;
        }
        Handler best = null;
        int bestLength = -1;
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String key = e.getKey();
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1)) && key.length() > bestLength) {
                best = e.getValue();
                bestLength = key.length();
            }
        }
        return best;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        current.set(exchange);
        String body = read(exchange.getRequestBody());
        Handler handler = find(path);
        int status = 200;
        Object answer;
        try {
            answer = handler == null ? null : handler.handle(path, exchange.getRequestURI().getRawQuery(), body);
            if (answer == null) {
                status = 404;
                answer = "{\"resultCode\":-1,\"errMsg\":\"no such endpoint\"}";
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"resultCode\":-1,\"errMsg\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes;
        if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            String text = answer.toString();
            bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type",
                    text.startsWith("{") || text.startsWith("[") ? "application/json;charset=UTF-8" : "text/html;charset=UTF-8");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
