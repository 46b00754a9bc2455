/*
 * Server stand-in: interaction ("taboo") reports computed from data/drugs.json (the drugs and their
 * components) and data/taboos.json (each component's class and the known component interactions).
 * Used by the helper's report (HelperModule, taboo/searchDrugTaboo) and by the screening reports
 * (ScreeningModule).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads the drug list and the component table, with its interaction rows, from JSON files when
 * constructed, then answers every lookup from memory; if either file cannot be read or parsed,
 * construction fails with IllegalStateException. A drug is found by its exact product name, or
 * else by the first name that contains the query or is contained in it. A drug's component text is
 * split on ASCII commas, full-width commas and enumeration commas. report drops duplicate names,
 * looks each one up and checks every pair of drugs component by component, and each interaction
 * found counts once for both drugs of its pair. names accepts the drug list as a JSON array, as
 * bracketed text or as plain comma-separated text.
 */
public final class DrugTaboos {

    private final List<JsonObject> drugs = new ArrayList<>();
    private final JsonObject components;
    private final List<JsonObject> taboos = new ArrayList<>();

    public DrugTaboos() {
        for (JsonElement e : read("drugs.json").getAsJsonArray()) {
            drugs.add(e.getAsJsonObject());
        }
        JsonObject t = read("taboos.json").getAsJsonObject();
        components = t.getAsJsonObject("components");
        for (JsonElement e : t.getAsJsonArray("taboos")) {
            taboos.add(e.getAsJsonObject());
        }
    }

    /** The drug of that product name; else the first whose name contains it or is contained in it. */
    public JsonObject drug(String name) {
        for (JsonObject d : drugs) {
            if (d.get("productName").getAsString().equals(name)) {
                return d;
            }
        }
        for (JsonObject d : drugs) {
            String p = d.get("productName").getAsString();
            if (!name.isEmpty() && (p.contains(name) || name.contains(p))) {
                return d;
            }
        }
        return null;
    }

    /** The drug's components ("component" holds them separated by commas); none for an unknown drug. */
    public static List<String> components(JsonObject drug) {
        List<String> out = new ArrayList<>();
        if (drug != null) {
            for (String c : drug.get("component").getAsString().split("[,，、]")) {
                if (!c.trim().isEmpty()) {
                    out.add(c.trim());
                }
            }
        }
        return out;
    }

    /**
     * The Taboo (http.response.Taboo fields) between component one of drug one and component two of
     * drug two, or null when the two are not known to interact.
     */
    public Map<String, Object> taboo(String drugOne, String componentOne, String drugTwo, String componentTwo) {
        for (JsonObject t : taboos) {
            String a = t.get("componentOne").getAsString();
            String b = t.get("componentTwo").getAsString();
            if ((a.equals(componentOne) && b.equals(componentTwo)) || (a.equals(componentTwo) && b.equals(componentOne))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", t.get("id").getAsInt());
                m.put("drugOne", drugOne);
                m.put("drugTwo", drugTwo);
                m.put("componentOne", componentOne);
                m.put("componentTwo", componentTwo);
                m.put("categoryOne", info(componentOne, "category"));
                m.put("categoryTwo", info(componentTwo, "category"));
                m.put("explainOne", info(componentOne, "explain"));
                m.put("explainTwo", info(componentTwo, "explain"));
                for (String k : new String[]{"effect", "treatmentMeasures", "effectGrade", "effectMechanism",
                        "reference", "literatureReport", "literatureGrade"}) {
                    m.put(k, t.get(k).getAsString());
                }
                return m;
            }
        }
        return null;
    }

    /** Every known interaction between the components of two drugs. */
    public List<Map<String, Object>> taboos(String nameOne, JsonObject one, String nameTwo, JsonObject two) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String a : components(one)) {
            for (String b : components(two)) {
                Map<String, Object> t = taboo(nameOne, a, nameTwo, b);
                if (t != null) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    /**
     * MedicineRortBean: durgNum (drugs), componentNum (distinct components), screenList
     * [{drugName, count of risky combinations}], drugComponentList [{productName, component}] and
     * tabooList [Taboo] over every pair of the named drugs.
     */
    public Map<String, Object> report(List<String> drugNames) {
        List<String> names = new ArrayList<>(new LinkedHashSet<>(drugNames));
        List<JsonObject> found = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        Set<String> allComponents = new LinkedHashSet<>();
        List<Map<String, Object>> componentList = new ArrayList<>();
        for (String n : names) {
            JsonObject d = drug(n);
            found.add(d);
            shown.add(d == null ? n : d.get("productName").getAsString());
            allComponents.addAll(components(d));
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("productName", shown.get(shown.size() - 1));
            c.put("component", d == null ? "暂无成分信息" : d.get("component").getAsString());
            componentList.add(c);
        }
        int[] counts = new int[names.size()];
        List<Map<String, Object>> tabooList = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            for (int j = i + 1; j < names.size(); j++) {
                List<Map<String, Object>> t = taboos(shown.get(i), found.get(i), shown.get(j), found.get(j));
                counts[i] += t.size();
                counts[j] += t.size();
                tabooList.addAll(t);
            }
        }
        List<Map<String, Object>> screenList = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("drugName", shown.get(i));
            s.put("count", counts[i]);
            screenList.add(s);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("componentNum", String.valueOf(allComponents.size()));
        m.put("durgNum", String.valueOf(names.size()));
        m.put("screenList", screenList);
        m.put("drugComponentList", componentList);
        m.put("tabooList", tabooList);
        return m;
    }

    /** The drugNames parameter: a JSON array, or a list's text "[A, B]", or "A,B". */
    public static List<String> names(String param) {
        List<String> out = new ArrayList<>();
        if (param == null) {
            return out;
        }
        String p = param.trim();
        try {
            for (JsonElement e : JsonParser.parseString(p).getAsJsonArray()) {
                out.add(e.getAsString().trim());
            }
            return out;
        } catch (RuntimeException notJson) {
            out.clear();
        }
        if (p.startsWith("[") && p.endsWith("]")) {
            p = p.substring(1, p.length() - 1);
        }
        for (String n : p.split(",")) {
            if (!n.trim().isEmpty()) {
                out.add(n.trim());
            }
        }
        return out;
    }

    private String info(String component, String key) {
        JsonObject c = components.getAsJsonObject(component);
        return c == null ? "" : c.get(key).getAsString();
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
