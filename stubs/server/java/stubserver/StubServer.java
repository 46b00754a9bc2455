/*
 * Server stand-in: a small working replacement for the app's backend, which can't be had here.
 * No part of the APK. It answers every request with the envelope {code, msg, data} and keeps its
 * state in memory while it runs. Each area of the API registers its routes from a Module.
 * Start it alone: see README ("server stand-in").
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    /** The port the app's setting (AppConfig) names by default. */
    public static final int DEFAULT_PORT = 8180;
    /** Path prefix of the app's API requests. */
    public static final String API_PREFIX = "/api/";

    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** One area of the API: registers its routes. */
    public interface Module {
        void register(StubServer server);
    }

    /** A failure answered inside the envelope with its own code. */
    public static final class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store = new Store();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Route> pages = new LinkedHashMap<>();
    private HttpServer http;

    public StubServer() {
        for (Module m : new Module[]{new AccountModule(), new MeModule(), new HealthModule(), new HomeModule(), new HelperModule(), new ScreeningModule(), new MemberModule()}) {
            m.register(this);
        }
    }

    /** Registers an API route, e.g. route("GET", "loginMobile/sendCode", ...); gives the one it replaces. */
    public Route route(String method, String path, Route r) {
        return routes.put(method + " " + path, r);
    }

    /** Registers a plain page or file served outside the API prefix, e.g. "/h5/"; "/" is the root page alone. */
    public void page(String path, Route r) {
        pages.put(path, r);
    }

    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String uriPath = ex.getRequestURI().getPath();
        try {
            Req req = new Req(ex, store);
            if (uriPath.startsWith(API_PREFIX)) {
                Route r = routes.get(ex.getRequestMethod() + " " + uriPath.substring(API_PREFIX.length()));
                if (r == null) {
                    send(ex, 404, "text/plain", "no route " + uriPath);
                    return;
                }
                Map<String, Object> env = new LinkedHashMap<>();
                try {
                    Object data = r.handle(req);
                    env.put("code", 200);
                    env.put("msg", "成功");
                    env.put("data", data);
                } catch (ApiError e) {
                    env.put("code", e.code);
                    env.put("msg", e.getMessage());
                    env.put("data", null);
                }
                log(ex.getRequestMethod() + " " + uriPath + " -> " + env.get("code"));
                send(ex, 200, "application/json;charset=utf-8", GSON.toJson(env));
                return;
            }
            for (Map.Entry<String, Route> p : pages.entrySet()) {
                if (uriPath.startsWith(p.getKey()) && (p.getKey().length() > 1 || uriPath.equals("/"))) {
                    Object out = p.getValue().handle(req);
                    if (out instanceof byte[]) {
                        send(ex, 200, "application/octet-stream", (byte[]) out);
                    } else {
                        send(ex, 200, "text/html;charset=utf-8", String.valueOf(out));
                    }
                    return;
                }
            }
            send(ex, 404, "text/plain", "not found " + uriPath);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void log(String line) {
        System.out.println("[server] " + line);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer server = new StubServer().start(port);
        log("listening on 127.0.0.1:" + port);
        new PushServer(server).start(PushServer.DEFAULT_PORT);
        log("push listening on 127.0.0.1:" + PushServer.DEFAULT_PORT);
    }
}
