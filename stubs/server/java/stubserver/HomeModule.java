/*
 * Server stand-in, home part: the health news titles and lists, and the app's H5 pages.
 * The app opens pages as host + "h5/#/pages/wypage/<name>?<query>". The part after '#' never
 * reaches a server, so /h5/ answers a page whose one-line script loads /h5/pages/wypage/<name>?<query>,
 * and that path is rendered here from the data this stand-in holds (data/home.json, the
 * encyclopedia of HealthModule and the Store).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class HomeModule implements StubServer.Module {

    /** Prefix of the rendered pages. */
    static final String PAGES = "/h5/pages/wypage/";

    /** data/home.json: titles, news (HealthyNewsBean) and pages {name: [title, text]}. */
    public JsonObject data;
    /** Encyclopedia entry name -> its text (HealthModule's). */
    private Map<String, String> encyclopedia;

    @Override
    public void register(StubServer s) {
        Store store = s.store;
        encyclopedia = HealthModule.of(s).encyclopedia;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(
                    Paths.get("stubs/server/data/home.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server/data/home.json", e);
        }
        s.route("GET", "healthy/titleList", r -> data.getAsJsonArray("titles"));
        s.route("GET", "healthy/informationList", r -> {
            String type = r.param("newsType");
            JsonArray list = new JsonArray();
            for (JsonElement n : data.getAsJsonArray("news")) {
                if (type == null || type.equals(n.getAsJsonObject().get("newsType").getAsString())) {
                    list.add(n);
                }
            }
            return list;
        });
        s.page("/h5/", r -> {
            if (!r.path.startsWith(PAGES)) {
                return "<html><head><meta charset=\"utf-8\"><script>"
                        + "var h = location.hash.substring(1); if (h) location.replace('/h5' + h);"
                        + "</script></head><body></body></html>";
            }
            String name = r.path.substring(PAGES.length());
            return render(store, name, r);
        });
    }

    /** The page called name, from the query the app put after the hash. */
    String render(Store store, String name, Req r) {
        switch (name) {
            case "jkzxxq": {
                for (JsonElement n : data.getAsJsonArray("news")) {
                    JsonObject o = n.getAsJsonObject();
                    if (o.get("guid").getAsString().equals(r.param("id"))) {
                        return html(o.get("title").getAsString(), o.get("source").getAsString() + " "
                                + o.get("insertDate").getAsString(), o.get("content").getAsString());
                    }
                }
                return html("健康资讯", "未找到该资讯");
            }
            case "jkbk": {
                String entry = r.param("name");
                String text = entry == null ? null : encyclopedia.get(entry);
                return text == null ? html("健康百科", "未找到该词条") : html(entry, text);
            }
            case "recodext": {
                Store.User u = store.byToken(String.valueOf(r.param("token")));
                return u == null ? html("血糖记录", "请先登录")
                        : html("血糖记录", "最近一次血糖：" + orNone(u.sugar, " mmol/L"));
            }
            case "recodexy": {
                Store.User u = store.byToken(String.valueOf(r.param("token")));
                return u == null ? html("血压记录", "请先登录")
                        : html("血压记录", "最近一次血压：" + orNone(u.bloodPressure, " mmHg"));
            }
            case "jynote": {
                Store.User u = store.byToken(String.valueOf(r.param("token")));
                return u == null ? html("基因检测报告", "请先登录")
                        : html("基因检测报告", "报告编号：" + r.param("id"), "受检人：" + u.userName);
            }
            case "fyts":
                return page("fyts", "用户编号：" + r.param("id"));
            default:
                return data.getAsJsonObject("pages").has(name) ? page(name, null) : html("页面不存在", name);
        }
    }

    private static String orNone(String value, String unit) {
        return value == null || value.isEmpty() ? "暂无记录" : value + unit;
    }

    private String page(String name, String extra) {
        JsonArray p = data.getAsJsonObject("pages").getAsJsonArray(name);
        List<String> lines = new ArrayList<>();
        if (extra != null) {
            lines.add(extra);
        }
        lines.add(p.get(1).getAsString());
        return html(p.get(0).getAsString(), lines.toArray(new String[0]));
    }

    /** A plain page: the title as heading, then one paragraph per line. */
    static String html(String title, String... lines) {
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(title)).append("</title></head><body><h3>").append(escape(title)).append("</h3>");
        for (String line : lines) {
            b.append("<p>").append(escape(line)).append("</p>");
        }
        return b.append("</body></html>").toString();
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
