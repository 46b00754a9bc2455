/*
 * Server stand-in: one parsed request (query, form or JSON body, headers, the caller's token).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {

    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final String contentType;
    public final byte[] body;
    public JsonObject json;
    private final HttpExchange ex;
    private final Store store;

    Req(HttpExchange ex, Store store) throws IOException {
        this.ex = ex;
        this.store = store;
        path = ex.getRequestURI().getPath();
        parse(ex.getRequestURI().getRawQuery());
        body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        contentType = type == null ? "" : type;
        String text = new String(body, StandardCharsets.UTF_8);
        if (contentType.startsWith("application/json") && !text.isEmpty()) {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                json = e.getAsJsonObject();
                for (Map.Entry<String, JsonElement> f : json.entrySet()) {
                    JsonElement v = f.getValue();
                    params.put(f.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(text);
        }
    }

    private void parse(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    /** A parameter that must be present and not blank, else the envelope's code 500. */
    public String need(String name) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new StubServer.ApiError(500, name + " 不能为空");
        }
        return v;
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** The signed-in user named by the token header (or token parameter), else code 401. */
    public Store.User user() {
        String token = header("token");
        if (token == null) {
            token = params.get("token");
        }
        Store.User u = token == null ? null : store.byToken(token);
        if (u == null) {
            throw new StubServer.ApiError(401, "请先登录");
        }
        return u;
    }
}
