/*
 * Server stand-in: the users and their sign-in tokens, kept in memory while the server runs.
 * Each Module keeps the rest of its own state, keyed by user id.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {

    public static final class User {
        public int userId;
        public String phone;
        public String userName;
        public String password;
        public String sex;
        public String birthday;
        public String height;
        public String weight;
        public String hobby;
        public String symptom;
        public String headPic;
        /** Latest blood pressure "sys/dia" and blood sugar, as the health records keep them. */
        public String bloodPressure;
        public String sugar;
        /** Free report queries left. */
        public int residueDegree = 3;
        /** 0 none; set by tests only (billing is not rebuilt, so nothing here grants it). */
        public int vipType;
        /** The bound gene kit's code, null while none is bound (gene results need one). */
        public String geneCode;
        public String token;
    }

    private final List<User> users = new ArrayList<>();
    private int lastUserId;
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    /** Last SMS code "sent" to each phone; the SMS service is a stand-in that logs it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    public synchronized User byPhone(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User add(String phone) {
        User u = new User();
        u.userId = ++lastUserId;
        u.phone = phone;
        users.add(u);
        return u;
    }

    public synchronized void remove(User u) {
        users.remove(u);
        tokens.values().removeIf(x -> x == u);
    }

    public String login(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, u);
        return u.token;
    }

    public User byToken(String token) {
        return tokens.get(token);
    }

    /** The SMS stand-in: makes a 6-digit code, prints it to the log and keeps it for the check. */
    public String sendSms(String phone) {
        String code = String.format("%06d", new java.util.Random().nextInt(1_000_000));
        smsCodes.put(phone, code);
        StubServer.log("SMS to " + phone + ": " + code);
        return code;
    }

    public boolean checkSms(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }
}
