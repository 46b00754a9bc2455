/*
 * Server stand-in, account part: SMS code, registration, code login and the user's info.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class AccountModule implements StubServer.Module {

    @Override
    public void register(StubServer s) {
        Store store = s.store;
        s.route("GET", "loginMobile/sendCode", r -> {
            store.sendSms(r.need("phone"));
            return null;
        });
        s.route("POST", "loginMobile/registerUser", r -> {
            String phone = r.need("phone");
            if (!store.checkSms(phone, r.param("code"))) {
                throw new StubServer.ApiError(500, "验证码错误");
            }
            if (store.byPhone(phone) != null) {
                throw new StubServer.ApiError(500, "该手机号已注册");
            }
            Store.User u = store.add(phone);
            u.userName = r.param("userName");
            u.password = r.param("password");
            u.sex = r.param("sex");
            u.birthday = r.param("birthday");
            u.height = r.param("height");
            u.weight = r.param("weight");
            u.hobby = r.param("hobby");
            u.symptom = r.param("symptom");
            store.smsCodes.remove(phone);
            return null;
        });
        s.route("POST", "loginMobile/message/login", r -> {
            String phone = r.need("username");
            if (!store.checkSms(phone, r.param("code"))) {
                throw new StubServer.ApiError(500, "验证码错误");
            }
            Store.User u = store.byPhone(phone);
            if (u == null) {
                throw new StubServer.ApiError(500, "该手机号未注册");
            }
            store.smsCodes.remove(phone);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", store.login(u));
            return data;
        });
        s.route("GET", "userinfo/getRedisUserInfo", r -> userInfo(r.user()));
    }

    /** UserInfoBean: the account with its derived BMI and health score. */
    static Map<String, Object> userInfo(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", String.valueOf(u.userId));
        m.put("userName", u.userName);
        m.put("headPic", u.headPic);
        m.put("height", u.height == null ? "0" : u.height);
        m.put("weight", u.weight == null ? "0" : u.weight);
        m.put("bmi", bmi(u));
        m.put("score", String.valueOf(score(u)));
        m.put("bloodPressure", u.bloodPressure);
        m.put("sugar", u.sugar);
        m.put("vipType", u.vipType);
        m.put("residueDegree", u.residueDegree);
        m.put("yxq", u.vipType == 0 ? "——" : "长期");
        return m;
    }

    /** weight (kg) / height (m)^2, one decimal; empty when either is unknown. */
    static String bmi(Store.User u) {
        try {
            float h = Float.parseFloat(u.height) / 100f;
            float w = Float.parseFloat(u.weight);
            return h <= 0 ? "" : String.format(Locale.US, "%.1f", w / (h * h));
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** 100 less 10 for each measure (BMI, pressure, sugar) outside its normal band or missing. */
    static int score(Store.User u) {
        int score = 100;
        float bmi = bmi(u).isEmpty() ? 0 : Float.parseFloat(bmi(u));
        if (bmi <= 18.9f || bmi >= 23.9f) {
            score -= 10;
        }
        try {
            String[] bp = u.bloodPressure.split("/");
            int sys = Integer.parseInt(bp[0].trim());
            int dia = Integer.parseInt(bp[1].trim());
            if (sys < 90 || sys > 120 || dia < 60 || dia > 80) {
                score -= 10;
            }
        } catch (RuntimeException e) {
            score -= 10;
        }
        try {
            float sugar = Float.parseFloat(u.sugar);
            if (sugar < 3.9f || sugar > 6.1f) {
                score -= 10;
            }
        } catch (RuntimeException e) {
            score -= 10;
        }
        return score;
    }
}
