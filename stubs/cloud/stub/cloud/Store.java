// Stand-in for the app's cloud API (for tests and the start command): the in-memory accounts, devices, shares and messages.
package stub.cloud;

import stub.cloud.Http.ApiError;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** All state; every method is called with the store's lock held. */
final class Store {
    static final int OK = 0, TOKEN_ERROR = 1003, TOKEN_EXPIRED = 1004, BOUND_ELSEWHERE = 2018,
        WRONG_PASSWORD = 16001, NO_ACCOUNT = 16002, ACCOUNT_EXISTS = 16003, WRONG_CODE = 16004,
        FORBIDDEN = 16005, NO_DEVICE = 16006, BAD_REQUEST = 16007, NOT_FOUND = 16008, ALREADY_SHARED = 16010;
    static final int ACCESS_SECONDS = 7200;                 // "expire" in login answers; the app keeps refresh for 2x
    static final long REFRESH_MILLIS = 30L * 24 * 3600 * 1000;
    static final long CODE_MILLIS = 10 * 60 * 1000;

    static final class User {
        int id, sex = 1, age = 1970, houseId, avatarVersion;
        String account, email = "", phone = "", passwd, nick = "", country, countryName;
        byte[] avatar; String avatarType = "image/png";
    }
    static final class Code { String code; int reason; long until; }
    static final class Session { String access, refresh; int userId; long accessUntil, refreshUntil; }
    static final class Room { final int id; final String name; Room(int id, String name) { this.id = id; this.name = name; } }
    static final class House { int id, ownerId; String name; final List<Room> rooms = new ArrayList<>(); }
    static final class Product { String code, name, category, categoryName; }
    static final class Device {
        String uid, productCode, name, sn, mac, roomName = "";
        Integer ownerId; boolean online;
        final Map<Integer, String> shares = new LinkedHashMap<>();   // receiver id -> share code
    }
    static final class Message { String uid, deviceUid, title, content, sender; int userId, status; long created; }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Session> byAccess = new HashMap<>(), byRefresh = new HashMap<>();
    final Map<Integer, House> houses = new LinkedHashMap<>();
    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final List<Map<String, Object>> feedbacks = new ArrayList<>();
    String latestAppVersion = "1.0.0";
    private int nextUser = 10001, nextHouse = 1, nextRoom = 1, nextMessage = 1;
    private final SecureRandom random = new SecureRandom();

    Store() {
        product("RV-100", "Robot Vacuum RV-100", "sweep_robot", "Robot vacuum");
        product("RV-200", "Robot Vacuum RV-200", "sweep_robot", "Robot vacuum");
        product("AP-10", "Air Purifier AP-10", "air_purifier", "Air purifier");
    }

    Product product(String code, String name, String category, String categoryName) {
        Product p = new Product();
        p.code = code; p.name = name; p.category = category; p.categoryName = categoryName;
        products.put(code, p);
        return p;
    }

    // ---- accounts ----

    /** Emails lower-cased; phones as "+cc-number"; a bare number stays a bare number. */
    static String norm(String account) {
        if (account == null) return "";
        String a = account.trim().replace(" ", "");
        if (a.contains("@")) return a.toLowerCase(Locale.ROOT);
        int dash = a.lastIndexOf('-');
        if (dash > 0) {
            String cc = a.substring(0, dash).replaceAll("\\D", ""), num = a.substring(dash + 1).replaceAll("\\D", "");
            return cc.isEmpty() ? num : "+" + cc + "-" + num;
        }
        return a.replaceAll("\\D", "");
    }

    /** By email or phone; a bare number matches a phone in any country. */
    User findUser(String account) {
        String n = norm(account);
        if (n.isEmpty()) return null;
        for (User u : users.values()) if (n.equals(u.email) || n.equals(u.phone)) return u;
        if (!n.contains("@") && !n.contains("-"))
            for (User u : users.values()) if (u.phone.endsWith("-" + n)) return u;
        return null;
    }

    User user(int id) {
        User u = users.get(id);
        if (u == null) throw new ApiError(NO_ACCOUNT, "account not found");
        return u;
    }

    User createUser(String account, String passwd, String countryInfo) {
        String n = norm(account);
        if (n.isEmpty()) throw new ApiError(BAD_REQUEST, "account is empty");
        if (findUser(n) != null) throw new ApiError(ACCOUNT_EXISTS, "account already exists");
        User u = new User();
        u.id = nextUser++;
        u.account = n;
        u.passwd = passwd;
        if (n.contains("@")) u.email = n; else u.phone = n;
        String iso = countryInfo != null && countryInfo.contains(",") ? countryInfo.substring(countryInfo.indexOf(',') + 1).trim() : "";
        if (iso.isEmpty()) iso = n.startsWith("+86-") ? "CN" : "US";
        u.country = iso.toUpperCase(Locale.ROOT);
        u.countryName = new Locale("", u.country).getDisplayCountry(Locale.ENGLISH);
        House h = new House();
        h.id = nextHouse++; h.ownerId = u.id; h.name = "My Home";
        for (String r : new String[]{"Living room", "Bedroom", "Kitchen", "Study"}) h.rooms.add(new Room(nextRoom++, r));
        houses.put(h.id, h);
        u.houseId = h.id;
        users.put(u.id, u);
        return u;
    }

    void checkPassword(User u, String passwd) {
        if (passwd == null || !passwd.equalsIgnoreCase(u.passwd)) throw new ApiError(WRONG_PASSWORD, "wrong password");
    }

    void deleteUser(User u) {
        users.remove(u.id);
        houses.values().removeIf(h -> h.ownerId == u.id);
        dropSessions(u.id);
        for (Device d : devices.values()) {
            d.shares.remove(u.id);
            if (Integer.valueOf(u.id).equals(d.ownerId)) unbind(d);
        }
        messages.removeIf(m -> m.userId == u.id);
    }

    // ---- verification codes ----

    /** reason: 1 register, 6/7 bind or change (account must be free); 2-5 (login, find password, delete: must exist). */
    String sendCode(String account, int reason) {
        String n = norm(account);
        if (n.isEmpty()) throw new ApiError(BAD_REQUEST, "account is empty");
        User u = findUser(n);
        if ((reason == 1 || reason == 6 || reason == 7) && u != null) throw new ApiError(ACCOUNT_EXISTS, "account already exists");
        if (reason >= 2 && reason <= 5 && u == null) throw new ApiError(NO_ACCOUNT, "account not found");
        if (u != null && !n.contains("@") && !n.contains("-")) n = u.phone;
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.reason = reason;
        c.until = System.currentTimeMillis() + CODE_MILLIS;
        codes.put(n, c);
        System.out.println("[cloud] code for " + n + ": " + c.code);
        return c.code;
    }

    /** Checks a code sent to this account (or to the email or phone of its user); consume uses it up. */
    void checkCode(String account, String code, boolean consume) {
        List<String> keys = new ArrayList<>(List.of(norm(account)));
        User u = findUser(account);
        if (u != null) { keys.add(u.email); keys.add(u.phone); }
        for (String k : keys) {
            Code c = codes.get(k);
            if (!k.isEmpty() && c != null && c.code.equals(code) && System.currentTimeMillis() < c.until) {
                if (consume) codes.remove(k);
                return;
            }
        }
        throw new ApiError(WRONG_CODE, "verification code is wrong or expired");
    }

    String lastCode(String account) {
        Code c = codes.get(norm(account));
        User u = findUser(account);
        if (c == null && u != null) c = codes.get(u.email.isEmpty() ? u.phone : u.email);
        if (c == null && u != null) c = codes.get(u.phone);
        return c == null ? null : c.code;
    }

    // ---- tokens ----

    Session issue(int userId) {
        Session s = new Session();
        s.userId = userId;
        s.access = token(); s.refresh = token();
        long now = System.currentTimeMillis();
        s.accessUntil = now + ACCESS_SECONDS * 1000L;
        s.refreshUntil = now + REFRESH_MILLIS;
        byAccess.put(s.access, s); byRefresh.put(s.refresh, s);
        return s;
    }

    String shareCode() { return String.format("%06d", random.nextInt(1_000_000)); }

    private String token() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 32; i++) b.append(Integer.toHexString(random.nextInt(16)));
        return b.toString();
    }

    Session access(String token) {
        Session s = token == null ? null : byAccess.get(token);
        if (s == null || System.currentTimeMillis() >= s.accessUntil) throw new ApiError(TOKEN_EXPIRED, "access token invalid or expired");
        return s;
    }

    Session refresh(int userId, String refreshToken) {
        Session old = refreshToken == null ? null : byRefresh.get(refreshToken);
        if (old == null || old.userId != userId || System.currentTimeMillis() >= old.refreshUntil)
            throw new ApiError(TOKEN_ERROR, "refresh token invalid, please log in again");
        drop(old);
        return issue(userId);
    }

    void drop(Session s) { byAccess.remove(s.access); byRefresh.remove(s.refresh); }

    void dropSessions(int userId) {
        for (Session s : new ArrayList<>(byAccess.values())) if (s.userId == userId) drop(s);
    }

    // ---- devices ----

    Product productOf(String code) {
        Product p = products.get(code);
        return p != null ? p : product(code, code, "device", "Device");
    }

    /** Binds the device to the user; false when another account owns it. */
    boolean bind(int userId, String uid, String productCode, String name, String room, boolean online) {
        Device d = devices.get(uid);
        if (d != null && d.ownerId != null && d.ownerId != userId) return false;
        if (d == null) {
            d = new Device();
            d.uid = uid; d.sn = uid;
            d.mac = String.format("02:00:00:%02x:%02x:%02x", (uid.hashCode() >> 16) & 255, (uid.hashCode() >> 8) & 255, uid.hashCode() & 255);
            d.productCode = productCode != null ? productCode : products.keySet().iterator().next();
            d.online = online;
            devices.put(uid, d);
        } else if (productCode != null) {
            d.productCode = productCode;
        }
        productOf(d.productCode);
        boolean fresh = d.ownerId == null;
        d.ownerId = userId;
        if (name != null && !name.isEmpty()) d.name = name;
        if (d.name == null || d.name.isEmpty()) d.name = productOf(d.productCode).name;
        if (room != null) d.roomName = room;
        if (fresh) addMessage(userId, uid, "Device added", d.name + " was added to your home.", d.name);
        return true;
    }

    void unbind(Device d) {
        d.ownerId = null;
        d.shares.clear();
        d.roomName = "";
        messages.removeIf(m -> d.uid.equals(m.deviceUid));
    }

    boolean sees(Device d, int userId) {
        return d.ownerId != null && (d.ownerId == userId || d.shares.containsKey(userId));
    }

    Device device(String uid) {
        Device d = devices.get(uid);
        if (d == null || d.ownerId == null) throw new ApiError(NO_DEVICE, "device not found or not bound");
        return d;
    }

    Device owned(String uid, int userId) {
        Device d = device(uid);
        if (d.ownerId != userId) throw new ApiError(FORBIDDEN, "only the owner can do this");
        return d;
    }

    House houseOf(int userId) { return houses.get(user(userId).houseId); }

    Room room(House h, String name) {
        for (Room r : h.rooms) if (r.name.equals(name)) return r;
        Room r = new Room(nextRoom++, name);
        h.rooms.add(r);
        return r;
    }

    // ---- messages ----

    String addMessage(int userId, String deviceUid, String title, String content, String sender) {
        Message m = new Message();
        m.uid = String.valueOf(nextMessage++);
        m.userId = userId; m.deviceUid = deviceUid; m.title = title; m.content = content;
        m.sender = sender == null ? "system" : sender;
        m.created = System.currentTimeMillis();
        messages.add(m);
        return m.uid;
    }

    // ---- JSON views ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    Map<String, Object> userJson(User u, String base) {
        String avatar = u.avatar == null ? "" : base + "/files/avatars/" + u.id + ".png?v=" + u.avatarVersion;
        return map("nick", u.nick, "sex", u.sex, "age", u.age, "phone", u.phone, "email", u.email,
            "account", u.account, "country", u.country, "avatar_url", avatar, "user_id", u.id, "country_name", u.countryName);
    }

    Map<String, Object> productJson(Product p, String base) {
        return map("code", p.code, "name", p.name,
            "vendor", map("name", "Loopback Devices", "address", "127.0.0.1", "description", "Devices of the cloud stand-in",
                "vendor_id", 1, "logo_url", base + "/files/icons/vendor.png"),
            "icon_url", base + "/files/icons/" + p.code + ".png", "logo_url", base + "/files/icons/" + p.code + ".png",
            "vendor_id", 1, "net_config", List.of(1), "bind_mode", 1);
    }

    /** The device as the viewer sees it (BindState / SweepRobotDevice / share device_info shape). */
    Map<String, Object> deviceJson(Device d, int viewer, String base) {
        Product p = productOf(d.productCode);
        boolean shared = d.ownerId != viewer;
        return map("product", productJson(p, base),
            "category", map("code", p.category, "name", p.categoryName, "icon_url", base + "/files/icons/" + p.category + ".png"),
            "deviceSn", d.sn, "device_uid", d.uid, "device_name", d.name, "is_online", d.online, "is_shared", shared,
            "room_name", d.roomName, "house_id", String.valueOf(user(d.ownerId).houseId),
            "shared_user_id", shared ? d.ownerId : null, "mac", d.mac);
    }

    Map<String, Object> messageJson(Message m) {
        return map("uid", m.uid, "title", m.title, "content", m.content,
            "created_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(m.created)),
            "status", m.status, "sender", m.sender, "device_uid", m.deviceUid == null ? "" : m.deviceUid);
    }
}
