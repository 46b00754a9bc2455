/*
 * Server stand-in, drug screening part: the interaction report (taboo/v2/searchDrugTaboo) computed
 * by DrugTaboos from data/drugs.json and data/taboos.json, each user's saved reports under a
 * redisKey (MedicationReport/*), the free queries left (code 601 when none), the gene results for
 * a user whose gene kit is bound (genes/check, genes/yysc, data/screening.json) and the barcode
 * service the app names by its own host (barcode2/query, data/screening.json).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ScreeningModule implements StubServer.Module {

    /** Code of a report asked for when no free query is left. */
    public static final int NO_QUERIES_LEFT = 601;

    /** One saved report (MedicationReportBean plus the DruggistReportBean it answered). */
    public static final class Saved {
        public String redisKey;
        public List<String> names;
        public String createTime;
        public int seq;
        public int tabooCount;
        public Map<String, Object> report;
    }

    /** Saved reports per user id, oldest first. */
    public final Map<Integer, List<Saved>> reports = new ConcurrentHashMap<>();
    private final AtomicInteger seq = new AtomicInteger();
    private final DrugTaboos taboos = new DrugTaboos();
    private JsonObject data;

    @Override
    public void register(StubServer s) {
        data = read("screening.json").getAsJsonObject();

        s.route("POST", "taboo/v2/searchDrugTaboo", r -> {
            Store.User u = r.user();
            List<String> names = names(r);
            // Members screen freely; others spend one free query per report.
            if (u.vipType == 0) {
                synchronized (u) {
                    if (u.residueDegree <= 0) {
                        throw new StubServer.ApiError(NO_QUERIES_LEFT, "免费查询次数已用完");
                    }
                    u.residueDegree--;
                }
            }
            Map<String, Object> report = report(names);
            report.put("residueDegree", u.residueDegree);
            save(u, names, report);
            return report;
        });
        s.route("GET", "MedicationReport/list", r -> list(r.user(), r.param("drugName"), r.param("sort"), r.param("type")));
        s.route("GET", "MedicationReport/info", r -> find(r.user(), r.param("redisKey")).report);
        s.route("GET", "MedicationReport/delete", r -> {
            Store.User u = r.user();
            of(u).remove(find(u, r.param("redisKey")));
            return null;
        });
        s.route("GET", "genes/check", r -> bound(r.user()).geneCode);
        s.route("POST", "genes/yysc", r -> {
            bound(r.user());
            List<Map<String, Object>> out = new ArrayList<>();
            JsonObject genes = data.getAsJsonObject("genes");
            for (String name : names(r)) {
                String product = productName(name);
                List<Map<String, Object>> back = new ArrayList<>();
                if (genes.has(product)) {
                    for (JsonElement e : genes.getAsJsonArray(product)) {
                        JsonObject g = e.getAsJsonObject();
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("drugName", name);
                        m.put("type", g.get("type").getAsString());
                        m.put("hxcf", g.get("hxcf").getAsString());
                        m.put("fxz", g.get("fxz").getAsString());
                        back.add(m);
                    }
                }
                Map<String, Object> root = new LinkedHashMap<>();
                root.put("name", name);
                root.put("geneBackList", back);
                out.add(root);
            }
            return out;
        });
        // The barcode service: the app asks host + "barcode2/query", outside the API prefix.
        s.page("/barcode2/query", r -> {
            JsonObject barcodes = data.getAsJsonObject("barcodes");
            String code = r.param("barcode");
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("code", 200);
            env.put("msg", "成功");
            env.put("data", code != null && barcodes.has(code) ? barcodes.get(code).getAsString() : null);
            return StubServer.GSON.toJson(env);
        });
    }

    public List<Saved> of(Store.User u) {
        return reports.computeIfAbsent(u.userId, k -> new CopyOnWriteArrayList<>());
    }

    private static Store.User bound(Store.User u) {
        if (u.geneCode == null) {
            throw new StubServer.ApiError(500, "您还未绑定基因检测盒");
        }
        return u;
    }

    private Saved find(Store.User u, String redisKey) {
        for (Saved saved : of(u)) {
            if (saved.redisKey.equals(redisKey)) {
                return saved;
            }
        }
        throw new StubServer.ApiError(500, "报告不存在");
    }

    private void save(Store.User u, List<String> names, Map<String, Object> report) {
        Saved saved = new Saved();
        saved.redisKey = "report:" + u.userId + ":" + UUID.randomUUID().toString().replace("-", "");
        saved.names = names;
        saved.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        saved.seq = seq.incrementAndGet();
        int count = 0;
        for (Object o : (List<?>) report.get("tabooResultList")) {
            count += (Integer) ((Map<?, ?>) o).get("tabooCount");
        }
        // Each risky pair is counted once from each of its two drugs.
        saved.tabooCount = count / 2;
        saved.report = report;
        of(u).add(saved);
    }

    /** MedicationReportBean rows: name filter, type "1" = with risks only, sort by time. */
    private List<Map<String, Object>> list(Store.User u, String drugName, String sort, String type) {
        List<Saved> hits = new ArrayList<>();
        for (Saved saved : of(u)) {
            String joined = String.join("/", saved.names);
            if ((drugName == null || joined.contains(drugName.trim()))
                    && (!"1".equals(type) || saved.tabooCount > 0)) {
                hits.add(saved);
            }
        }
        hits.sort((a, b) -> "desc".equals(sort) ? b.seq - a.seq : a.seq - b.seq);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Saved saved : hits) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("drugName", String.join("/", saved.names));
            m.put("redisKey", saved.redisKey);
            m.put("createTime", saved.createTime);
            m.put("tabooCount", saved.tabooCount);
            rows.add(m);
        }
        return rows;
    }

    /**
     * DruggistReportBean: componentNum, durgNum, drugComponentList, and per drug (tabooResultList)
     * one row for each other drug with their interaction, if any (DrugTaboos' data).
     */
    Map<String, Object> report(List<String> names) {
        Map<String, Object> old = taboos.report(names);
        List<String> shown = new ArrayList<>();
        List<JsonObject> found = new ArrayList<>();
        for (Object c : (List<?>) old.get("drugComponentList")) {
            String product = (String) ((Map<?, ?>) c).get("productName");
            shown.add(product);
            found.add(taboos.drug(product));
        }
        List<Map<String, Object>> results = new ArrayList<>();
        for (int i = 0; i < shown.size(); i++) {
            List<Map<String, Object>> rows = new ArrayList<>();
            int count = 0;
            for (int j = 0; j < shown.size(); j++) {
                if (j == i) {
                    continue;
                }
                List<Map<String, Object>> t = taboos.taboos(shown.get(i), found.get(i), shown.get(j), found.get(j));
                rows.add(row(shown.get(i), shown.get(j), t.isEmpty() ? null : t.get(0)));
                count += t.isEmpty() ? 0 : 1;
            }
            if (rows.isEmpty()) {
                rows.add(row(shown.get(i), null, null));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("drugName", shown.get(i));
            result.put("tabooCount", count);
            result.put("drugTabooList", rows);
            results.add(result);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("componentNum", Integer.parseInt((String) old.get("componentNum")));
        m.put("durgNum", shown.size());
        m.put("drugComponentList", old.get("drugComponentList"));
        m.put("tabooResultList", results);
        return m;
    }

    private static Map<String, Object> row(String drugOne, String drugTwo, Map<String, Object> taboo) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("drugOne", drugOne);
        row.put("drugTwo", drugTwo);
        row.put("taboo", taboo);
        return row;
    }

    /** The drug's product name in drugs.json, else the name as given. */
    private String productName(String name) {
        JsonObject d = taboos.drug(name);
        return d == null ? name : d.get("productName").getAsString();
    }

    /** The drugNames parameter (a JSON array or the list's text), at least one. */
    private static List<String> names(Req r) {
        List<String> names = DrugTaboos.names(r.param("drugNames"));
        names.removeIf(String::isEmpty);
        if (names.isEmpty()) {
            throw new StubServer.ApiError(500, "drugNames 不能为空");
        }
        return names;
    }

    private static JsonElement read(String file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(
                    Paths.get("stubs/server/data/" + file)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server/data/" + file, e);
        }
    }
}
