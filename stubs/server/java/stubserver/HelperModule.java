/*
 * Server stand-in, medication helper part: each user's medicines and their schedules (helper,
 * helper/list, helper/updateHelper, helper/delete), the four daily slot times
 * (helper/updateMedicineTime), today's slots with their states (helper/getHelperInfo, on the
 * server's clock), taken / not taken records (helper/helperRecord) and the interaction report of
 * the medicines (taboo/searchDrugTaboo, from DrugTaboos).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helper data is kept per user id in helpers, and of(User) creates an entry on first use; every
 * route first resolves the caller through r.user() and that map. Reads and changes of a medicine
 * list hold the lock of that Helper, while slot times and the per-day record map are written
 * without it. Incoming medicines pass through medicines(), which trims names, fills a missing
 * start date with today and tries the dates by running takeStatus once for today. today() builds
 * the four-slot view from takeStatus, modes and the stored times; getHelperInfo returns that view
 * as is, and dueAt filters it by slot time, so both use the same in-use rule. register must run
 * before of(StubServer) finds this module and before taboo/searchDrugTaboo has a DrugTaboos to
 * use.
 */
public final class HelperModule implements StubServer.Module {

    /** The slots of a day; typeNum is the index + 1, takeMode holds the names. */
    public static final List<String> SLOTS = Arrays.asList("早餐", "午餐", "晚餐", "睡前");
    static final String[] TIME_KEYS = {"breakfastTime", "lunchTime", "dinnerTime", "bedTime"};
    static final String[] DEFAULT_TIMES = {"6:00", "11:00", "17:00", "20:00"};
    /** How long after its time a slot still asks "taken?" before it counts as missed. */
    static final long ASK_HOURS = 2;
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("H:mm");

    /** One medicine of a user (MedicineHelperBean fields that the server keeps). */
    public static final class Medicine {
        public String takeId;
        public String medicineName;
        public String startTime;
        public String endTime;
        public Integer takeCount;
        public Integer takeDose;
        public String takeMode;
    }

    /** One user's helper data. */
    public static final class Helper {
        public final List<Medicine> medicines = new ArrayList<>();
        /** Slot times "H:mm", by slot index. */
        public final String[] times = DEFAULT_TIMES.clone();
        /** Taken (1) / not taken (0) by day "yyyy-MM-dd" and slot index. */
        public final Map<String, Map<Integer, Integer>> records = new ConcurrentHashMap<>();
    }

    /** A slot due at a time for a user, with the medicines to take then. */
    public static final class Due {
        public int userId;
        public String slot;
        public String time;
        public List<String> medicines = new ArrayList<>();
    }

    private static final Map<StubServer, HelperModule> BY_SERVER = new WeakHashMap<>();

    public final Map<Integer, Helper> helpers = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private DrugTaboos drugTaboos;

    /** This server's helper module (for the push stand-in and tests). */
    public static HelperModule of(StubServer s) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(s);
        }
    }

    public Helper of(Store.User u) {
        return helpers.computeIfAbsent(u.userId, k -> new Helper());
    }

    @Override
    public void register(StubServer s) {
        synchronized (BY_SERVER) {
            BY_SERVER.put(s, this);
        }
        drugTaboos = new DrugTaboos();
        s.route("POST", "helper", r -> {
            Helper h = of(r.user());
            List<Medicine> added = medicines(r);
            if (added.isEmpty()) {
                throw new StubServer.ApiError(500, "请录入药品");
            }
            synchronized (h) {
                for (Medicine m : added) {
                    m.takeId = String.valueOf(nextId.getAndIncrement());
                    h.medicines.add(m);
                }
            }
            return null;
        });
        s.route("POST", "helper/updateHelper", r -> {
            Helper h = of(r.user());
            synchronized (h) {
                for (Medicine m : medicines(r)) {
                    int i = index(h, m.takeId);
                    if (i < 0) {
                        throw new StubServer.ApiError(500, "该药品不存在");
                    }
                    h.medicines.set(i, m);
                }
            }
            return null;
        });
        s.route("GET", "helper/delete", r -> {
            Helper h = of(r.user());
            synchronized (h) {
                int i = index(h, r.need("takeId"));
                if (i < 0) {
                    throw new StubServer.ApiError(500, "该药品不存在");
                }
                h.medicines.remove(i);
            }
            return null;
        });
        s.route("POST", "helper/list", r -> {
            Helper h = of(r.user());
            JsonObject q = r.json != null && r.json.has("queryVO") && r.json.get("queryVO").isJsonObject()
                    ? r.json.getAsJsonObject("queryVO") : new JsonObject();
            String name = q.has("medicineName") && !q.get("medicineName").isJsonNull()
                    ? q.get("medicineName").getAsString().trim() : "";
            int status = q.has("takeStatus") ? q.get("takeStatus").getAsInt() : 3;
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (h) {
                for (Medicine m : h.medicines) {
                    int st = takeStatus(m, LocalDate.now());
                    if (m.medicineName.contains(name) && (status == 3 || status == st)) {
                        out.add(bean(m, st));
                    }
                }
            }
            return out;
        });
        s.route("POST", "helper/updateMedicineTime", r -> {
            Helper h = of(r.user());
            for (int i = 0; i < TIME_KEYS.length; i++) {
                String t = r.param(TIME_KEYS[i]);
                if (t != null) {
                    h.times[i] = time(t).format(HM);
                }
            }
            return null;
        });
        s.route("GET", "helper/getHelperInfo", r -> today(of(r.user())));
        s.route("GET", "helper/helperRecord", r -> {
            Helper h = of(r.user());
            int slot = integer(r.need("typeNum")) - 1;
            int is = integer(r.need("is"));
            if (slot < 0 || slot >= SLOTS.size() || (is != 0 && is != 1)) {
                throw new StubServer.ApiError(500, "参数错误");
            }
            h.records.computeIfAbsent(LocalDate.now().toString(), k -> new ConcurrentHashMap<>()).put(slot, is);
            return null;
        });
        s.route("POST", "taboo/searchDrugTaboo", r -> {
            r.user();
            return drugTaboos.report(DrugTaboos.names(r.param("drugNames")));
        });
    }

    /**
     * HelperTodayMedicineInfoBean list: the four slots of today with the medicines in use today
     * that are taken then, or none when no medicine is in use today. isEat is 1 once recorded taken;
     * endTime closes the slot's "taken?" window ASK_HOURS after its time (at once when recorded not
     * taken).
     */
    public List<Map<String, Object>> today(Helper h) {
        LocalDate day = LocalDate.now();
        List<Map<String, Object>> out = new ArrayList<>();
        Map<Integer, Integer> records = h.records.getOrDefault(day.toString(), new ConcurrentHashMap<>());
        synchronized (h) {
            List<Medicine> inUse = new ArrayList<>();
            for (Medicine m : h.medicines) {
                if (takeStatus(m, day) == 0) {
                    inUse.add(m);
                }
            }
            if (inUse.isEmpty()) {
                return out;
            }
            for (int i = 0; i < SLOTS.size(); i++) {
                List<Map<String, Object>> vos = new ArrayList<>();
                for (Medicine m : inUse) {
                    if (modes(m).contains(SLOTS.get(i))) {
                        Map<String, Object> vo = new LinkedHashMap<>();
                        vo.put("medicineName", m.medicineName);
                        vo.put("takeDose", m.takeDose == null ? 0 : m.takeDose);
                        vo.put("takeMode", m.takeMode);
                        vos.add(vo);
                    }
                }
                LocalTime start = time(h.times[i]);
                Integer rec = records.get(i);
                LocalTime end = Integer.valueOf(0).equals(rec) ? start
                        : start.isAfter(LocalTime.of(23, 59).minusHours(ASK_HOURS)) ? LocalTime.of(23, 59) : start.plusHours(ASK_HOURS);
                Map<String, Object> slot = new LinkedHashMap<>();
                slot.put("type", SLOTS.get(i));
                slot.put("isEat", Integer.valueOf(1).equals(rec) ? 1 : 0);
                slot.put("times", start.format(HM));
                slot.put("endTime", end.format(HM));
                slot.put("helperVOS", vos);
                out.add(slot);
            }
        }
        return out;
    }

    /** The slots due at time "H:mm" today, for every user, with the medicines in use then. */
    public List<Due> dueAt(String hhmm) {
        LocalTime at = time(hhmm);
        List<Due> out = new ArrayList<>();
        for (Map.Entry<Integer, Helper> e : helpers.entrySet()) {
            for (Map<String, Object> slot : today(e.getValue())) {
                List<?> vos = (List<?>) slot.get("helperVOS");
                if (!vos.isEmpty() && time((String) slot.get("times")).equals(at)) {
                    Due d = new Due();
                    d.userId = e.getKey();
                    d.slot = (String) slot.get("type");
                    d.time = (String) slot.get("times");
                    for (Object vo : vos) {
                        d.medicines.add((String) ((Map<?, ?>) vo).get("medicineName"));
                    }
                    out.add(d);
                }
            }
        }
        return out;
    }

    /** 0 in use on that day, 1 ended before it, 2 starting after it. */
    static int takeStatus(Medicine m, LocalDate day) {
        if (m.startTime != null && LocalDate.parse(m.startTime).isAfter(day)) {
            return 2;
        }
        if (m.endTime != null && !m.endTime.contains("长期") && LocalDate.parse(m.endTime).isBefore(day)) {
            return 1;
        }
        return 0;
    }

    /** MedicineHelperBean as helper/list answers it; cycle is "长期" or the number of days. */
    static Map<String, Object> bean(Medicine m, int takeStatus) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("takeId", m.takeId);
        b.put("takeStatus", takeStatus);
        b.put("medicineName", m.medicineName);
        b.put("startTime", m.startTime);
        b.put("endTime", m.endTime);
        b.put("cycle", m.endTime == null || m.endTime.contains("长期") ? "长期"
                : (ChronoUnit.DAYS.between(LocalDate.parse(m.startTime), LocalDate.parse(m.endTime)) + 1) + "天");
        b.put("takeCount", m.takeCount);
        b.put("takeDose", m.takeDose);
        b.put("takeMode", m.takeMode == null ? "" : m.takeMode);
        return b;
    }

    /** The "param" list of MedicineHelperBean, each with a name and valid dates. */
    private static List<Medicine> medicines(Req r) {
        List<Medicine> out = new ArrayList<>();
        if (r.json == null || !r.json.has("param") || !r.json.get("param").isJsonArray()) {
            return out;
        }
        for (JsonElement e : r.json.getAsJsonArray("param")) {
            Medicine m = StubServer.GSON.fromJson(e, Medicine.class);
            if (m.medicineName == null || m.medicineName.trim().isEmpty()) {
                throw new StubServer.ApiError(500, "药品名称不能为空");
            }
            m.medicineName = m.medicineName.trim();
            try {
                if (m.startTime == null) {
                    m.startTime = LocalDate.now().toString();
                }
                takeStatus(m, LocalDate.now());
            } catch (RuntimeException bad) {
                throw new StubServer.ApiError(500, "日期格式不正确");
            }
            out.add(m);
        }
        return out;
    }

    private static List<String> modes(Medicine m) {
        return m.takeMode == null ? new ArrayList<>() : Arrays.asList(m.takeMode.split(","));
    }

    private static int index(Helper h, String takeId) {
        for (int i = 0; i < h.medicines.size(); i++) {
            if (h.medicines.get(i).takeId.equals(takeId)) {
                return i;
            }
        }
        return -1;
    }

    private static LocalTime time(String t) {
        try {
            return LocalTime.parse(t.trim(), HM);
        } catch (RuntimeException e) {
            throw new StubServer.ApiError(500, "时间格式不正确");
        }
    }

    private static int integer(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            throw new StubServer.ApiError(500, "参数错误");
        }
    }
}
