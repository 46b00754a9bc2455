/*
 * Server stand-in, "me" part: version info and the update file, the user's name, avatar upload,
 * phone and password changes, account cancelling and feedback.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * register first records this module in BY_SERVER so that of(StubServer) can find it. It then
 * reads version.json, and if that file is unreadable start-up fails with an IllegalStateException.
 * It puts an update package into the files map and adds the routes. update/image stores the bytes
 * that filePart finds under a name built from the user id and the clock, and /files/ serves from
 * that same map. The URLs from version/info and avatar uploads are built from the request's Host
 * header.
 */
public final class MeModule implements StubServer.Module {

    private static final Map<StubServer, MeModule> BY_SERVER = new WeakHashMap<>();

    /** version/info data (UpdateVersionBean), read from data/version.json; "url" is relative to the host. */
    public JsonObject version;
    /** Feedback received: {userId, content, phone}. */
    public final List<String[]> feedback = new ArrayList<>();
    /** Files served under /files/: uploaded images and the update package. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** This server's "me" module (for tests). */
    public static MeModule of(StubServer s) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(s);
        }
    }

    @Override
    public void register(StubServer s) {
        synchronized (BY_SERVER) {
            BY_SERVER.put(s, this);
        }
        Store store = s.store;
        try {
            version = JsonParser.parseString(new String(Files.readAllBytes(
                    Paths.get("stubs/server/data/version.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server/data/version.json", e);
        }
        files.put("app-release.apk", "stand-in update package".getBytes(StandardCharsets.UTF_8));

        s.route("GET", "version/info", r -> {
            JsonObject v = version.deepCopy();
            v.addProperty("url", host(r) + v.get("url").getAsString());
            return v;
        });
        s.route("POST", "userinfo/update", r -> {
            r.user().userName = r.need("userName");
            return null;
        });
        s.route("GET", "userinfo/logout", r -> {
            store.remove(r.user());
            return null;
        });
        s.route("POST", "userinfo/feedback", r -> {
            Store.User u = r.user();
            synchronized (feedback) {
                feedback.add(new String[]{String.valueOf(u.userId), r.need("content"), r.param("phone")});
            }
            return null;
        });
        s.route("GET", "userinfo/sendCode", r -> {
            r.user();
            String phone = r.need("phone");
            if (store.byPhone(phone) != null) {
                throw new StubServer.ApiError(500, "该手机号已注册");
            }
            store.sendSms(phone);
            return null;
        });
        s.route("POST", "userinfo/updatePhone", r -> {
            Store.User u = r.user();
            String phone = r.need("phone");
            if (!store.checkSms(phone, r.param("code"))) {
                throw new StubServer.ApiError(500, "验证码错误");
            }
            if (store.byPhone(phone) != null) {
                throw new StubServer.ApiError(500, "该手机号已注册");
            }
            store.smsCodes.remove(phone);
            u.phone = phone;
            return null;
        });
        s.route("POST", "userinfo/updatePassword", r -> {
            r.user().password = r.need("password");
            return null;
        });
        s.route("POST", "update/image", r -> {
            Store.User u = r.user();
            byte[] image = filePart(r);
            if (image == null || image.length == 0) {
                throw new StubServer.ApiError(500, "请选择图片");
            }
            String name = "avatar-" + u.userId + "-" + System.currentTimeMillis() + ".jpg";
            files.put(name, image);
            u.headPic = host(r) + "files/" + name;
            return u.headPic;
        });
        s.page("/files/", r -> {
            byte[] f = files.get(r.path.substring("/files/".length()));
            if (f == null) {
                throw new IllegalArgumentException("no file " + r.path);
            }
            return f;
        });
    }

    /** "http://host:port/" as the caller named this server. */
    private static String host(Req r) {
        return "http://" + r.header("Host") + "/";
    }

    /** The content of the first part of a multipart/form-data body that carries a file name. */
    private static byte[] filePart(Req r) {
        int b = r.contentType.indexOf("boundary=");
        if (!r.contentType.startsWith("multipart/") || b < 0) {
            return null;
        }
        byte[] boundary = ("\r\n--" + r.contentType.substring(b + 9).replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the body.
        String body = "\r\n" + new String(r.body, StandardCharsets.ISO_8859_1);
        String sep = new String(boundary, StandardCharsets.ISO_8859_1);
        int at = body.indexOf(sep);
        while (at >= 0) {
            int head = at + sep.length();
            int start = body.indexOf("\r\n\r\n", head);
            int end = body.indexOf(sep, head);
            if (start < 0 || end < 0) {
                return null;
            }
            if (body.substring(head, start).contains("filename=")) {
                return body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            }
            at = end;
        }
        return null;
    }
}
