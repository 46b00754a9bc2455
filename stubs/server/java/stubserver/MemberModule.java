/*
 * Server stand-in, membership part: membership orders (userinfo/openMember answers the WeChat pay
 * parameters of a new order; billing is not rebuilt, so no order is ever paid and no membership is
 * granted here: only tests set Store.User.vipType), each user's delivery addresses (address/*,
 * at most one default per user) and the gene kit binding (genes/save, for members of type 3;
 * ScreeningModule's genes/check reads the bound code).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class MemberModule implements StubServer.Module {

    /** One membership order; paid stays false (no payment service here). */
    public static final class Order {
        public String orderNo;
        public int userId;
        public int memberType;
        public String prepayId;
        public boolean paid;
    }

    /** One delivery address, as UserAddress reads it. */
    public static final class Address {
        public String id;
        public String addressee;
        public String phone;
        public String province;
        public String city;
        public String area;
        public String detailAddress;
        public String address;
        /** "1" for the user's default address, else "0". */
        public String defaultAddress = "0";
    }

    private static final Map<StubServer, MemberModule> BY_SERVER = new WeakHashMap<>();

    public final List<Order> orders = new ArrayList<>();
    /** Addresses per user id, in the order they were added. */
    public final Map<Integer, List<Address>> addresses = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    /** This server's membership module (for tests). */
    public static MemberModule of(StubServer s) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(s);
        }
    }

    public List<Address> of(Store.User u) {
        return addresses.computeIfAbsent(u.userId, k -> new ArrayList<>());
    }

    @Override
    public void register(StubServer s) {
        synchronized (BY_SERVER) {
            BY_SERVER.put(s, this);
        }

        s.route("GET", "userinfo/openMember", r -> {
            Store.User u = r.user();
            int type;
            try {
                type = Integer.parseInt(r.need("memberType"));
            } catch (NumberFormatException e) {
                type = 0;
            }
            if (type < 1 || type > 4) {
                throw new StubServer.ApiError(500, "会员类型错误");
            }
            Order o = new Order();
            o.orderNo = UUID.randomUUID().toString().replace("-", "");
            o.userId = u.userId;
            o.memberType = type;
            o.prepayId = "wx" + o.orderNo;
            synchronized (orders) {
                orders.add(o);
            }
            // The pay parameters WXPayData carries into the SDK's PayReq.
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("appid", "YOUR_WECHAT_APP_ID");
            m.put("partnerid", "1900000109");
            m.put("prepayid", o.prepayId);
            m.put("packageValue", "Sign=WXPay");
            m.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            m.put("sign", Integer.toHexString(o.orderNo.hashCode()).toUpperCase());
            return m;
        });

        s.route("GET", "address/list", r -> {
            List<Address> list = of(r.user());
            synchronized (list) {
                return new ArrayList<>(list);
            }
        });
        s.route("GET", "address/info", r -> find(r.user(), r.param("id")));
        s.route("POST", "address/save", r -> {
            Store.User u = r.user();
            Address a = new Address();
            a.id = String.valueOf(ids.incrementAndGet());
            a.addressee = r.need("addressee");
            a.phone = r.need("phone");
            a.province = r.need("province");
            a.city = r.need("city");
            a.area = r.need("area");
            a.detailAddress = r.need("detailAddress");
            List<Address> list = of(u);
            synchronized (list) {
                list.add(a);
                setDefault(list, a, r.param("defaultAddress"));
            }
            return a;
        });
        // Full record or a part of it (the list's "make default" sends only id and defaultAddress).
        s.route("POST", "address/update", r -> {
            Store.User u = r.user();
            Address a = find(u, r.param("id"));
            List<Address> list = of(u);
            synchronized (list) {
                a.addressee = keep(r, "addressee", a.addressee);
                a.phone = keep(r, "phone", a.phone);
                a.province = keep(r, "province", a.province);
                a.city = keep(r, "city", a.city);
                a.area = keep(r, "area", a.area);
                a.detailAddress = keep(r, "detailAddress", a.detailAddress);
                setDefault(list, a, r.param("defaultAddress"));
            }
            return a;
        });
        s.route("GET", "address/delete", r -> {
            Store.User u = r.user();
            Address a = find(u, r.param("id"));
            List<Address> list = of(u);
            synchronized (list) {
                list.remove(a);
            }
            return null;
        });

        // The gene kit on the box is bound to a member of type 3 (the gene service).
        s.route("GET", "genes/save", r -> {
            Store.User u = r.user();
            String code = r.need("geneCode").trim();
            if (u.vipType != 3) {
                throw new StubServer.ApiError(500, "请先开通基因检测服务");
            }
            u.geneCode = code;
            return "绑定成功";
        });
    }

    private Address find(Store.User u, String id) {
        List<Address> list = of(u);
        synchronized (list) {
            for (Address a : list) {
                if (a.id.equals(id)) {
                    return a;
                }
            }
        }
        throw new StubServer.ApiError(500, "地址不存在");
    }

    private static String keep(Req r, String name, String old) {
        String v = r.param(name);
        return v == null || v.trim().isEmpty() ? old : v;
    }

    /** Applies "1"/"0" to a (others lose the default when a becomes it) and its display text. */
    private static void setDefault(List<Address> list, Address a, String flag) {
        if ("1".equals(flag)) {
            for (Address other : list) {
                other.defaultAddress = "0";
            }
            a.defaultAddress = "1";
        } else if ("0".equals(flag)) {
            a.defaultAddress = "0";
        }
        a.address = a.province + " " + a.city + " " + a.area + " " + a.detailAddress;
    }
}
