/*
 * Server stand-in, health part: each user's health record (height and weight, blood pressure and
 * sugar readings, past/family/allergy histories), the health-encyclopedia search, and the drug
 * names, leaflets and hot words read from data/drugs.json (shared with the other areas).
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class HealthModule implements StubServer.Module {

    /** Rows per page of the name searches. */
    public static final int PAGE_SIZE = 10;

    /** One user's record; height, weight and the latest readings live on Store.User. */
    public static final class Health {
        /** JSON text {allergicMedicineSel, allergicFoodSel, allergicTouchSel}, comma-joined values. */
        public String allergicHistory;
        public String pastMedicalHistory;
        public String familyHistory;
        /** {systolicPressure, diastolicPressure, pressure_date}, oldest first. */
        public final List<Map<String, String>> pressures = new ArrayList<>();
        /** {emptyStomach, sugar_date}, oldest first. */
        public final List<Map<String, String>> sugars = new ArrayList<>();
    }

    private static final Map<StubServer, HealthModule> BY_SERVER = new WeakHashMap<>();

    public final Map<Integer, Health> health = new ConcurrentHashMap<>();
    /** data/drugs.json: [{id, productName, component, standards, approvalNumber, ..., hot}]. */
    public JsonArray drugs;
    /** data/encyclopedia.json: each encyclopedia entry's name and its text. */
    public final Map<String, String> encyclopedia = new LinkedHashMap<>();

    /** This server's health module (for tests). */
    public static HealthModule of(StubServer s) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(s);
        }
    }

    public Health of(Store.User u) {
        return health.computeIfAbsent(u.userId, k -> new Health());
    }

    @Override
    public void register(StubServer s) {
        synchronized (BY_SERVER) {
            BY_SERVER.put(s, this);
        }
        drugs = read("drugs.json").getAsJsonArray();
        for (Map.Entry<String, JsonElement> e : read("encyclopedia.json").getAsJsonObject().entrySet()) {
            encyclopedia.put(e.getKey(), e.getValue().getAsString());
        }

        s.route("POST", "healthy/healthyData", r -> healthyData(s, r.user()));
        s.route("POST", "healthy/updateHealthyData", r -> {
            Store.User u = r.user();
            Health h = of(u);
            // Partial update: only the fields sent are changed.
            if (r.param("height") != null) {
                u.height = number(r.param("height"), "身高");
            }
            if (r.param("weight") != null) {
                u.weight = number(r.param("weight"), "体重");
            }
            if (r.param("allergyHistory") != null) {
                h.allergicHistory = r.param("allergyHistory");
            }
            if (r.param("familyHistory") != null) {
                h.familyHistory = r.param("familyHistory");
            }
            return null;
        });
        s.route("POST", "healthy/updateMedicalHistory", r -> {
            of(r.user()).pastMedicalHistory = r.param("medicalHistory") == null ? "" : r.param("medicalHistory");
            return null;
        });
        s.route("POST", "healthy/addPressure", r -> {
            Store.User u = r.user();
            String sys = r.need("systolicPressure").trim();
            String dia = r.need("diastolicPressure").trim();
            try {
                Integer.parseInt(sys);
                Integer.parseInt(dia);
            } catch (NumberFormatException e) {
                throw new StubServer.ApiError(500, "血压须为整数");
            }
            Map<String, String> rec = new LinkedHashMap<>();
            rec.put("systolicPressure", sys);
            rec.put("diastolicPressure", dia);
            rec.put("pressure_date", r.param("pressure_date"));
            Health h = of(u);
            synchronized (h.pressures) {
                h.pressures.add(rec);
            }
            u.bloodPressure = sys + "/" + dia;
            return null;
        });
        s.route("POST", "healthy/addSugar", r -> {
            Store.User u = r.user();
            String sugar = number(r.need("emptyStomach"), "血糖");
            Map<String, String> rec = new LinkedHashMap<>();
            rec.put("emptyStomach", sugar);
            rec.put("sugar_date", r.param("sugar_date"));
            Health h = of(u);
            synchronized (h.sugars) {
                h.sugars.add(rec);
            }
            u.sugar = sugar;
            return null;
        });

        s.route("GET", "other/searchEncyclopedia", r -> page(new ArrayList<>(encyclopedia.keySet()), r.param("name"), r.param("pageNum")));
        s.route("GET", "medicine/searchDrugName", r -> page(drugNames(), r.param("name"), r.param("pageNum")));
        s.route("GET", "medicine/searchHotWord", r -> {
            List<String> hot = new ArrayList<>();
            for (JsonElement e : drugs) {
                JsonObject d = e.getAsJsonObject();
                if (d.has("hot") && d.get("hot").getAsBoolean()) {
                    hot.add(d.get("productName").getAsString());
                }
            }
            return hot;
        });
        s.route("GET", "medicine/searchDrugInfo", r -> {
            String name = r.need("name").trim();
            for (JsonElement e : drugs) {
                JsonObject d = e.getAsJsonObject().deepCopy();
                if (d.get("productName").getAsString().equals(name)) {
                    d.remove("hot");
                    return d;
                }
            }
            throw new StubServer.ApiError(500, "未找到该药品的说明书");
        });
    }

    /** HealthyDataBean. */
    Map<String, Object> healthyData(StubServer s, Store.User u) {
        Health h = of(u);
        Map<String, Object> basic = new LinkedHashMap<>();
        basic.put("height", u.height == null ? "0" : u.height);
        basic.put("weight", u.weight == null ? "0" : u.weight);
        basic.put("BMI", AccountModule.bmi(u));
        String[] bp = u.bloodPressure == null ? new String[]{"", ""} : u.bloodPressure.split("/");
        Map<String, Object> pressure = new LinkedHashMap<>();
        pressure.put("systolicPressure", bp[0]);
        pressure.put("diastolicPressure", bp[1]);
        Map<String, Object> glucose = new LinkedHashMap<>();
        glucose.put("sugar", u.sugar == null ? "" : u.sugar);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("HealthScore", AccountModule.score(u));
        m.put("medicationInProgress", inProgress(s, u));
        m.put("basicData", basic);
        m.put("bloodPressure", pressure);
        m.put("bloodGlucose", glucose);
        m.put("allergicHistory", h.allergicHistory);
        m.put("pastMedicalHistory", h.pastMedicalHistory);
        m.put("familyHistory", h.familyHistory);
        return m;
    }

    /** The medicines of the user's medication helper in use today. */
    static int inProgress(StubServer s, Store.User u) {
        HelperModule helper = HelperModule.of(s);
        if (helper == null) {
            return 0;
        }
        HelperModule.Helper h = helper.of(u);
        int n = 0;
        synchronized (h) {
            for (HelperModule.Medicine m : h.medicines) {
                if (HelperModule.takeStatus(m, java.time.LocalDate.now()) == 0) {
                    n++;
                }
            }
        }
        return n;
    }

    public List<String> drugNames() {
        List<String> names = new ArrayList<>();
        for (JsonElement e : drugs) {
            names.add(e.getAsJsonObject().get("productName").getAsString());
        }
        return names;
    }

    /** SeachMecdcineNameBean {rows, total}: the names containing the keyword (all when none), one page. */
    static Map<String, Object> page(List<String> all, String name, String pageNum) {
        List<String> hits = new ArrayList<>();
        for (String n : all) {
            if (name == null || n.contains(name.trim())) {
                hits.add(n);
            }
        }
        int page;
        try {
            page = Math.max(1, Integer.parseInt(pageNum));
        } catch (RuntimeException e) {
            page = 1;
        }
        int from = Math.min(hits.size(), (page - 1) * PAGE_SIZE);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rows", new ArrayList<>(hits.subList(from, Math.min(hits.size(), from + PAGE_SIZE))));
        m.put("total", hits.size());
        return m;
    }

    private static String number(String value, String what) {
        try {
            Float.parseFloat(value.trim());
            return value.trim();
        } catch (RuntimeException e) {
            throw new StubServer.ApiError(500, what + "格式不正确");
        }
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
