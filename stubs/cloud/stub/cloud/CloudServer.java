// Stand-in for the app's cloud API (for tests and the start command): an in-memory server on loopback.
package stub.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stub.cloud.Http.ApiError;
import stub.cloud.Http.Part;
import stub.cloud.Http.Raw;
import stub.cloud.Http.Req;
import stub.cloud.Store.Device;
import stub.cloud.Store.House;
import stub.cloud.Store.Message;
import stub.cloud.Store.Product;
import stub.cloud.Store.Room;
import stub.cloud.Store.Session;
import stub.cloud.Store.User;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static stub.cloud.Store.map;

/**
 * The cloud API the app calls, kept in memory: accounts, codes, tokens, houses, rooms, products, devices,
 * binding, shares, messages, feedback, agreement and FAQ pages, app version, environment list, region
 * servers, the H5 bundle and a ranged download. Answers are {"rc", "rd", "data"}; rc 0 is success.
 */
public final class CloudServer {
    private static final boolean LOG = Boolean.getBoolean("cloud.log");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final int PUBLIC = 0, TOKEN = 1, USER = 2;   // USER: the token must belong to {user_id}
    private static final int PAGE_SIZE = 10;

    private interface Handler { Object handle(Req r) throws Exception; }
    private record Route(String method, Pattern pattern, List<String> names, int auth, Handler handler) {}

    private final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> zips = new HashMap<>(), icons = new HashMap<>();
    private HttpServer server;
    private ExecutorService pool;

    private CloudServer() { routes(); }

    // ---------------------------------------------------------------- public surface

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public static CloudServer start(int port) {
        CloudServer c = new CloudServer();
        try {
            c.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cloud stand-in cannot listen on port " + port, e);
        }
        c.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "cloud-stand-in"); t.setDaemon(true); return t; });
        c.server.setExecutor(c.pool);
        c.server.createContext("/", c::serve);
        c.server.start();
        return c;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code sent to this email or phone ("+86-138...", or the bare number), or null. */
    public String lastCode(String account) { synchronized (store) { return store.lastCode(account); } }

    /** Creates an account (email or "+cc-phone"); password is plain text or already in the app's "0$md5" form. Returns the user id. */
    public String createAccount(String account, String password) {
        synchronized (store) {
            String wire = password.startsWith("0$") ? password : "0$" + Assets.md5(password.getBytes(StandardCharsets.UTF_8));
            return String.valueOf(store.createUser(account, wire, null).id);
        }
    }

    /** What the device does after joining the home Wi-Fi: binds itself to the user, online. False if another account owns it. */
    public boolean bindDevice(String userId, String deviceUid, String productCode, String name) {
        synchronized (store) {
            store.user(Integer.parseInt(userId));
            return store.bind(Integer.parseInt(userId), deviceUid, productCode, name, null, true);
        }
    }

    public void setDeviceOnline(String deviceUid, boolean online) {
        synchronized (store) { store.device(deviceUid).online = online; }
    }

    /** Ends the user's access tokens now (the app then gets 1004); refresh tokens still work. */
    public void expireAccessToken(String userId) {
        synchronized (store) {
            for (Session s : store.byAccess.values()) if (s.userId == Integer.parseInt(userId)) s.accessUntil = 0;
        }
    }

    /** Drops all the user's tokens (access answers 1004, refresh answers 1003), as a login elsewhere would. */
    public void revokeTokens(String userId) { synchronized (store) { store.dropSessions(Integer.parseInt(userId)); } }

    /** Adds an unread message; deviceUid null for a system message. Returns the message uid. */
    public String addMessage(String userId, String deviceUid, String title, String content) {
        synchronized (store) { return store.addMessage(store.user(Integer.parseInt(userId)).id, deviceUid, title, content, null); }
    }

    /** Feedback received: user_id, content, account, files (each filename, content_type, data). */
    public List<Map<String, Object>> feedbacks() { synchronized (store) { return new ArrayList<>(store.feedbacks); } }

    /** The version the OTA endpoint offers (default 1.0.0). */
    public void setLatestAppVersion(String version) { synchronized (store) { store.latestAppVersion = version; } }

    public static void main(String[] args) {
        CloudServer c = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("cloud stand-in listening on 127.0.0.1:" + c.port());
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) {
        int rc = 0;
        try {
            Req r = new Req(ex, port());
            Object res;
            try {
                synchronized (store) { res = dispatch(r); }
            } catch (ApiError e) {
                rc = e.rc;
                send(ex, e.http, "application/json; charset=utf-8", envelope(e.rc, e.getMessage(), null), Map.of());
                return;
            }
            if (res instanceof Raw raw) send(ex, raw.status, raw.type, raw.body, raw.headers);
            else send(ex, 200, "application/json; charset=utf-8", envelope(0, "ok", res), Map.of());
        } catch (Exception e) {
            e.printStackTrace();
            rc = -1;
            try { send(ex, 500, "application/json; charset=utf-8", envelope(16099, "server error: " + e, null), Map.of()); } catch (IOException ignored) { }
        } finally {
            if (LOG) System.out.println("[cloud] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + rc);
            ex.close();
        }
    }

    private static byte[] envelope(int rc, String rd, Object data) {
        return GSON.toJson(map("rc", rc, "rd", rd, "data", data)).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, Map<String, String> headers) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private Object dispatch(Req r) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(r.method) && !(route.method.equals("GET") && r.method.equals("HEAD"))) continue;
            for (int i = 0; i < route.names.size(); i++) r.pathParams.put(route.names.get(i), m.group(i + 1));
            if (route.auth != PUBLIC) {
                Session s = store.access(r.header("X-AccessToken"));
                r.uid = s.userId;
                if (route.auth == USER && !String.valueOf(s.userId).equals(r.pathParams.get("user_id")))
                    throw new ApiError(Store.FORBIDDEN, "token does not belong to user " + r.pathParams.get("user_id"));
            }
            return route.handler.handle(r);
        }
        if (pathKnown) throw new ApiError(Store.BAD_REQUEST, "method not allowed", 405);
        throw new ApiError(Store.NOT_FOUND, "no such endpoint: " + r.method + " " + r.path, 404);
    }

    private void on(String method, String template, int auth, Handler h) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(template.substring(last)));
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, auth, h));
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        // region servers and environments
        on("GET", "/v1/gslb/apps/{app_id}/regions/{region}/servers", PUBLIC, r -> map("api_gws", List.of(
            map("svr_domain", r.host, "svr_ipv4", r.host, "svr_ipv6", "", "protocols", "http", "priority", 1, "regionCode", r.param("region")))));
        on("GET", "/files/env.json", PUBLIC, this::environments);

        // accounts
        on("POST", "/v1/vcodes", PUBLIC, r -> {
            store.sendCode(r.need("account"), r.intParam("reason", 1));
            return map("vcode", "", "expire", (int) (Store.CODE_MILLIS / 1000), "req_interval", 60, "img", "");
        });
        on("POST", "/v1/vcodes/{vcode}/vcodes", PUBLIC, r -> {
            String code = r.param("vcode");
            store.checkCode(r.need("account"), code, false);
            return map("vcode", code, "expire", (int) (Store.CODE_MILLIS / 1000), "req_interval", 60, "img", "");
        });
        on("POST", "/v1/users", PUBLIC, r -> {
            String account = r.need("account");
            if (store.findUser(account) != null) throw new ApiError(Store.ACCOUNT_EXISTS, "account already exists");
            store.checkCode(account, r.need("ver_code"), true);
            return loginAnswer(store.createUser(account, r.need("passwd"), r.param("country")), r);
        });
        on("POST", "/v1/user/access_token", PUBLIC, r -> {
            User u = store.findUser(r.need("account"));
            String code = r.param("ver_code");
            if (u == null) throw new ApiError(Store.NO_ACCOUNT, "account not found");
            if (code != null && !code.isEmpty()) store.checkCode(r.need("account"), code, true);
            else store.checkPassword(u, r.param("passwd"));
            return loginAnswer(u, r);
        });
        on("POST", "/v1/users/{user_id}/access_token", PUBLIC, r -> {
            Session s = store.refresh(userId(r), r.param("refresh_token"));
            return map("expire", Store.ACCESS_SECONDS, "access_token", s.access, "refresh_token", s.refresh);
        });
        on("DELETE", "/v1/users/{user_id}/access_token", USER, r -> {
            store.drop(store.access(r.header("X-AccessToken")));
            return map("data", "logged out");
        });
        on("POST", "/v1/user/password", PUBLIC, r -> {
            User u = store.findUser(r.need("account"));
            if (u == null) throw new ApiError(Store.NO_ACCOUNT, "account not found");
            store.checkCode(r.need("account"), r.need("ver_code"), true);
            u.passwd = r.need("passwd");
            store.dropSessions(u.id);
            return map("id", String.valueOf(u.id));
        });
        on("PUT", "/v1/users/{user_id}/password", USER, r -> {
            User u = store.user(r.uid);
            store.checkPassword(u, r.param("old"));
            u.passwd = r.need("new");
            return map("data", "password changed");
        });
        on("PUT", "/v1/users/{user_id}/email", USER, r -> bindAccount(r, r.need("email"), true));
        on("PUT", "/v1/users/{user_id}/phone", USER, r -> bindAccount(r, r.need("phone"), false));
        on("GET", "/v1/users/{user_id}/base_info", USER, r -> {
            Map<String, Object> u = store.userJson(store.user(r.uid), r.base());
            return map("avatar_url", u.get("avatar_url"), "nick", u.get("nick"), "sex", u.get("sex"), "age", u.get("age"));
        });
        on("PUT", "/v1/users/{user_id}/base_info", USER, r -> {
            User u = store.user(r.uid);
            u.nick = r.param("nick", u.nick);
            u.age = r.intParam("age", u.age);
            u.sex = r.intParam("sex", u.sex);
            return map("code", "0");
        });
        on("PUT", "/v1/users/{user_id}/avatar", USER, r -> {
            Part file = r.parts().stream().filter(p -> "file".equals(p.name) && p.filename != null).findFirst()
                .orElseThrow(() -> new ApiError(Store.BAD_REQUEST, "missing file part"));
            User u = store.user(r.uid);
            u.avatar = file.data;
            u.avatarType = file.type;
            u.avatarVersion++;
            return map("avatar_url", store.userJson(u, r.base()).get("avatar_url"));
        });
        on("DELETE", "/v1/users/{user_id}", USER, r -> {
            User u = store.user(r.uid);
            String account = r.param("account");
            if (account != null && !account.isEmpty() && store.findUser(account) != u)
                throw new ApiError(Store.FORBIDDEN, "account does not match the user");
            store.checkCode(account == null || account.isEmpty() ? u.account : account, r.need("ver_code"), true);
            store.deleteUser(u);
            return map("data", "account deleted");
        });
        on("GET", "/v1/user/agreements", PUBLIC, r -> map("privacy_url", r.base() + "/pages/privacy", "privacy_ver", "1",
            "usage_url", r.base() + "/pages/usage", "usage_ver", "1"));

        // houses, products, devices
        on("GET", "/v1/users/{user_id}/houses", USER, r -> {
            House h = store.houseOf(r.uid);
            return List.of(map("id", h.id, "name", h.name));
        });
        on("GET", "/v1/users/{user_id}/houses/{house_id}/rooms", USER, r -> {
            House h = store.houses.get(intPath(r, "house_id"));
            if (h == null || h.ownerId != r.uid) throw new ApiError(Store.NOT_FOUND, "house not found");
            return map("rooms", h.rooms.stream().map(x -> map("id", x.id, "name", x.name)).collect(Collectors.toList()));
        });
        on("GET", "/v1/products", TOKEN, r -> map("products",
            store.products.values().stream().map(p -> store.productJson(p, r.base())).collect(Collectors.toList())));
        on("GET", "/v1/products/{product_code}/control_page_info", TOKEN, r -> {
            Product p = store.products.get(r.param("product_code"));
            if (p == null) throw new ApiError(Store.NOT_FOUND, "product not found");
            return map("h5_url", r.base() + "/files/products/" + p.code + "/index.zip",
                "user_manual_url", r.base() + "/pages/manual/" + p.code, "h5_ver", "2");
        });
        on("GET", "/v1/users/{user_id}/devices", USER, this::deviceList);
        on("POST", "/v1/users/{user_id}/devices/{device_id}", USER, r -> {
            String uid = r.param("device_id");
            if (!store.bind(r.uid, uid, r.param("product_code"), r.param("device_nick"), r.param("room_name"), false))
                throw new ApiError(Store.BOUND_ELSEWHERE, "device is bound to another account");
            return map("data", uid);
        });
        on("DELETE", "/v1/users/{user_id}/devices/{device_id}", USER, r -> {
            store.unbind(store.owned(r.param("device_id"), r.uid));
            return map("data", "device deleted");
        });
        on("GET", "/v1/users/{user_id}/devices/{device_uid}/bind_info", USER, r -> {
            Device d = store.devices.get(r.param("device_uid"));
            if (d == null || d.ownerId == null) throw new ApiError(Store.NO_DEVICE, "device is not bound yet");
            if (!store.sees(d, r.uid)) throw new ApiError(Store.BOUND_ELSEWHERE, "device is bound to another account");
            return store.deviceJson(d, r.uid, r.base());
        });
        on("PUT", "/v1/users/{user_id}/devices/{device_uid}/nick", USER, r -> {
            Device d = store.owned(r.param("device_uid"), r.uid);
            d.name = r.need("name");
            return store.deviceJson(d, r.uid, r.base());
        });
        on("PUT", "/v1/users/{user_id}/devices/{device_uid}/room", USER, r -> {
            Device d = store.owned(r.param("device_uid"), r.uid);
            d.roomName = store.room(store.houseOf(r.uid), r.need("name")).name;
            return store.deviceJson(d, r.uid, r.base());
        });

        // shares
        on("GET", "/v1/users/{user_id}/share/devices", USER, r -> {
            List<Object> mine = new ArrayList<>(), received = new ArrayList<>();
            for (Device d : store.devices.values()) {
                if (d.ownerId == null) continue;
                if (d.ownerId == r.uid.intValue()) {
                    List<Object> users = new ArrayList<>();
                    d.shares.keySet().forEach(id -> users.add(store.userJson(store.user(id), r.base())));
                    mine.add(map("device_info", store.deviceJson(d, r.uid, r.base()), "users", users));
                } else if (d.shares.containsKey(r.uid)) {
                    Map<String, Object> owner = store.userJson(store.user(d.ownerId), r.base());
                    owner.put("status", 1);
                    owner.put("share_code", d.shares.get(r.uid));
                    received.add(map("device_info", store.deviceJson(d, r.uid, r.base()), "user", owner));
                }
            }
            return map("my_devices", mine, "shared_devices", received);
        });
        on("GET", "/v1/share/users/{user_id}/devices/{device_uid}/users", USER, r -> {
            Device d = store.owned(r.param("device_uid"), r.uid);
            List<Object> users = new ArrayList<>();
            d.shares.forEach((id, code) -> {
                Map<String, Object> u = store.userJson(store.user(id), r.base());
                u.put("share_code", code);
                users.add(u);
            });
            return map("users", users);
        });
        on("POST", "/v1/share/devices/{device_uid}", TOKEN, r -> {
            Device d = store.owned(r.param("device_uid"), r.uid);
            User to = store.findUser(r.need("share_account"));
            if (to == null) throw new ApiError(Store.NO_ACCOUNT, "account not found");
            if (to.id == r.uid) throw new ApiError(Store.BAD_REQUEST, "cannot share with yourself");
            if (d.shares.containsKey(to.id)) throw new ApiError(Store.ALREADY_SHARED, "already shared with this account");
            d.shares.put(to.id, store.shareCode());
            User from = store.user(r.uid);
            String who = from.nick.isEmpty() ? from.account : from.nick;
            store.addMessage(to.id, null, "Device shared with you", who + " shared " + d.name + " with you.", who);
            return map();
        });
        on("DELETE", "/v1/share/devices/{device_uid}/users/{user_id}", TOKEN, r -> {
            Device d = store.device(r.param("device_uid"));
            int target = userId(r);
            if (d.ownerId != r.uid.intValue() && target != r.uid) throw new ApiError(Store.FORBIDDEN, "not your share");
            if (d.shares.remove(target) == null) throw new ApiError(Store.NOT_FOUND, "no such share");
            return map("h", "share removed");
        });

        // messages
        on("GET", "/v1/users/{user_id}/messages", USER, r -> {
            String type = r.param("type", "0"), did = r.param("device_uid", "");
            int page = Math.max(1, r.intParam("page", 1));
            List<Message> list = store.messages.stream()
                .filter(m -> m.userId == r.uid && ("1".equals(type) ? did.equals(m.deviceUid) : m.deviceUid == null))
                .sorted(Comparator.comparingLong((Message m) -> m.created).thenComparing(m -> Integer.parseInt(m.uid)).reversed())
                .skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE).collect(Collectors.toList());
            return map("messages", list.stream().map(store::messageJson).collect(Collectors.toList()));
        });
        on("PUT", "/v1/users/{user_id}/message/status", USER, r -> {
            String uids = r.param("device_uids", "").trim();
            List<String> dids = uids.isEmpty() ? List.of() : Arrays.stream(uids.split(",")).map(String::trim).collect(Collectors.toList());
            int status = r.intParam("status", 1), n = 0;
            for (Message m : store.messages)
                if (m.userId == r.uid && (dids.isEmpty() ? m.deviceUid == null : dids.contains(m.deviceUid))) { m.status = status; n++; }
            return map("data", String.valueOf(n));
        });
        on("DELETE", "/v1/users/{user_id}/messages", USER, r -> {
            List<String> ids = Arrays.stream(r.need("message_uids").split(",")).map(String::trim).collect(Collectors.toList());
            int before = store.messages.size();
            store.messages.removeIf(m -> m.userId == r.uid && ids.contains(m.uid));
            return map("data", String.valueOf(before - store.messages.size()));
        });
        on("GET", "/v1/users/{user_id}/message/summary", USER, r -> {
            long unread = store.messages.stream().filter(m -> m.userId == r.uid && m.status == 0).count();
            return map("haveMessage", unread > 0, "data", String.valueOf(unread));
        });
        on("GET", "/v1/users/{user_id}/message/devices", USER, r -> store.devices.values().stream()
            .filter(d -> store.sees(d, r.uid))
            .map(d -> map("device_uid", d.uid, "device_nick", d.name, "product_code", d.productCode,
                "icon_url", r.base() + "/files/icons/" + d.productCode + ".png",
                "count", store.messages.stream().filter(m -> m.userId == r.uid && d.uid.equals(m.deviceUid) && m.status == 0).count()))
            .collect(Collectors.toList()));

        // help, feedback, app version
        on("GET", "/v1/apps/{app}/faq", PUBLIC, r -> map("help_url", r.base() + "/pages/faq?lang=" + r.param("lang", "en-us"), "help_Ver", "1"));
        on("POST", "/v1/users/{user_id}/feedback", USER, r -> {
            List<Map<String, Object>> files = new ArrayList<>();
            for (Part p : r.parts())
                if (p.filename != null) files.add(map("filename", p.filename, "content_type", p.type, "data", p.data));
            store.feedbacks.add(map("user_id", String.valueOf(r.uid), "content", r.param("content", ""), "account", r.param("account", ""),
                "files", files, "time", System.currentTimeMillis()));
            return map();
        });
        on("GET", "/v1/ota/apps/{app_id}/platforms/{platform_id}/version", PUBLIC, r -> {
            String v = store.latestAppVersion, name = "app-" + v + ".apk";
            return map("check_sum", Assets.md5(Assets.download(name)), "download_url", r.base() + "/files/download/" + name,
                "release_notes", "Version " + v, "force_upgrade", false, "last_version", v);
        });

        // files and pages
        on("GET", "/files/download/{name}", PUBLIC, this::download);
        on("GET", "/files/avatars/{name}", PUBLIC, r -> {
            User u = store.users.get(intOf(r.param("name").replace(".png", "")));
            if (u == null || u.avatar == null) throw new ApiError(Store.NOT_FOUND, "no avatar", 404);
            return new Raw(200, u.avatarType, u.avatar);
        });
        on("GET", "/files/icons/{name}", PUBLIC, r -> new Raw(200, "image/png",
            icons.computeIfAbsent(r.param("name"), Assets::icon)));
        Pattern bundle = Pattern.compile("/files/products/([^/]+)(/.*)?/index\\.(zip|html)");
        routes.add(new Route("GET", bundle, List.of(), PUBLIC, r -> {
            Matcher m = bundle.matcher(r.path);
            m.matches();
            String code = m.group(1);
            return m.group(3).equals("zip") ? new Raw(200, "application/zip", zips.computeIfAbsent(code, Assets::h5Zip))
                : html(Assets.controlPage(code));
        }));
        on("GET", "/pages/privacy", PUBLIC, r -> html(Assets.page("Privacy policy",
            "This is the privacy policy served by the cloud stand-in.", "Data stays in memory on this machine.")));
        on("GET", "/pages/usage", PUBLIC, r -> html(Assets.page("User agreement",
            "This is the user agreement served by the cloud stand-in.", "Use the app as you like.")));
        on("GET", "/pages/faq", PUBLIC, r -> html(Assets.page("Help and FAQ",
            "How do I add a device? Tap + on the device list and follow the steps.",
            "The code did not arrive? Wait a minute and ask for a new one.")));
        on("GET", "/pages/manual/{code}", PUBLIC, r -> html(Assets.page("Manual " + r.param("code"),
            "Switch the device on, then add it from the app.")));
    }

    private Map<String, Object> loginAnswer(User u, Req r) {
        Session s = store.issue(u.id);
        return map("user", store.userJson(u, r.base()), "expire", Store.ACCESS_SECONDS, "access_token", s.access, "refresh_token", s.refresh);
    }

    /** Bind or change the email / phone: the code went to the new address, which no other account may hold. */
    private Object bindAccount(Req r, String address, boolean email) {
        User u = store.user(r.uid);
        String n = Store.norm(address);
        User holder = store.findUser(n);
        if (holder != null && holder != u) throw new ApiError(Store.ACCOUNT_EXISTS, "account already exists");
        store.checkCode(n, r.need("vcode"), true);
        String old = email ? u.email : u.phone;
        if (u.account.equals(old)) u.account = n;
        if (email) u.email = n; else u.phone = n;
        return map("data", n);
    }

    private Object deviceList(Req r) {
        String online = r.param("is_online"), shared = r.param("is_shared"), roomId = r.param("room_id", "0");
        String roomName = null;
        if (!roomId.isEmpty() && !roomId.equals("0")) {
            roomName = "\u0000";
            for (Room x : store.houseOf(r.uid).rooms) if (String.valueOf(x.id).equals(roomId)) roomName = x.name;
        }
        List<Object> out = new ArrayList<>();
        for (Device d : store.devices.values()) {
            if (!store.sees(d, r.uid)) continue;
            boolean isShared = d.ownerId != r.uid.intValue();
            if (online != null && !online.isEmpty() && d.online != online.equals("1")) continue;
            if (shared != null && !shared.isEmpty() && isShared != shared.equals("1")) continue;
            if (roomName != null && !roomName.equals(d.roomName)) continue;
            out.add(store.deviceJson(d, r.uid, r.base()));
        }
        return out;
    }

    /** The environment list: no envelope, every entry on this server. */
    private Object environments(Req r) {
        String zip = r.base() + "/files/products/RV-100/index.zip";
        return new Raw(200, "application/json; charset=utf-8", GSON.toJson(map("gslbs", List.of(
            map("name", "\u751f\u4ea7\u73af\u5883", "address", r.host, "domain", null, "regionCode", "",
                "h5_url", zip, "h5_url_enable", false, "judgeValue", false),
            map("name", "\u5185\u7f51\u6d4b\u8bd5\u73af\u5883", "address", r.host,
                "domain", map("svr_domain", r.host, "svr_ipv4", r.host, "svr_ipv6", "", "protocols", "http", "priority", 1, "regionCode", "zh-cn"),
                "regionCode", "zh-cn", "h5_url", zip, "h5_url_enable", false, "judgeValue", false)))).getBytes(StandardCharsets.UTF_8));
    }

    /** A file of deterministic bytes; "Range: bytes=N-" or "bytes=N-M" gives 206 with Content-Range. */
    private Object download(Req r) {
        byte[] all = Assets.download(r.param("name"));
        String range = r.header("Range");
        if (range == null || !range.startsWith("bytes="))
            return new Raw(200, "application/octet-stream", all).header("Accept-Ranges", "bytes");
        String[] se = range.substring(6).split("-", 2);
        long start = se[0].isEmpty() ? Math.max(0, all.length - Long.parseLong(se[1])) : Long.parseLong(se[0].trim());
        long end = se[0].isEmpty() || se.length < 2 || se[1].isEmpty() ? all.length - 1 : Math.min(all.length - 1, Long.parseLong(se[1].trim()));
        if (start >= all.length || start > end)
            return new Raw(416, "application/octet-stream", new byte[0]).header("Content-Range", "bytes */" + all.length);
        return new Raw(206, "application/octet-stream", Arrays.copyOfRange(all, (int) start, (int) end + 1))
            .header("Accept-Ranges", "bytes").header("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
    }

    private static Raw html(String page) { return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8)); }

    private static int userId(Req r) { return intPath(r, "user_id"); }

    private static int intPath(Req r, String name) { return intOf(r.param(name)); }

    private static int intOf(String s) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { throw new ApiError(Store.NOT_FOUND, "no such id " + s); }
    }
}
