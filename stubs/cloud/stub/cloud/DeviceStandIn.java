// Stand-in for the device during Wi-Fi setup: its TCP configuration port (on 127.0.0.1 instead of the hotspot gateway).
package stub.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads raw JSON objects (no framing: read until the braces balance). The Wi-Fi credentials and
 * user id are answered with this device's info, {"code":..,"device_uid":..,...}; then {"mode":"sta"}
 * makes it "join the home Wi-Fi" and bind itself to that user on the cloud stand-in. "ping" is
 * answered with "ping".
 */
public final class DeviceStandIn {
    public final String deviceUid;
    public final String productCode;
    /** The code answered to the credentials; not 0 makes the app show its failure popup. */
    public volatile int answerCode = 0;
    /** Every JSON message the app sent, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    private final CloudServer cloud;
    private final ServerSocket server;
    private volatile String userId;

    public DeviceStandIn(CloudServer cloud, String deviceUid, String productCode) {
        this.cloud = cloud;
        this.deviceUid = deviceUid;
        this.productCode = productCode;
        try {
            server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException("device stand-in cannot listen", e);
        }
        Thread t = new Thread(this::acceptLoop, "device-stand-in");
        t.setDaemon(true);
        t.start();
    }

    /** "127.0.0.1:port", the form of the SocketConnService.KEY_DEVICE_ADDRESS setting. */
    public String address() { return "127.0.0.1:" + server.getLocalPort(); }

    public void stop() {
        try { server.close(); } catch (IOException ignored) { }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "device-stand-in-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            StringBuilder buf = new StringBuilder();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buf.append(new String(chunk, 0, n, StandardCharsets.UTF_8));
                String msg;
                while ((msg = take(buf)) != null) {
                    String reply = answer(msg);
                    if (reply != null) {
                        out.write(reply.getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                }
            }
        } catch (IOException ignored) {
            // the app closed the socket
        }
    }

    /** Takes one "ping" or one brace-balanced JSON object off the front of buf, or null if none is whole. */
    private static String take(StringBuilder buf) {
        int start = 0;
        while (start < buf.length() && Character.isWhitespace(buf.charAt(start))) start++;
        if (buf.indexOf("ping", start) == start) {
            buf.delete(0, start + 4);
            return "ping";
        }
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < buf.length(); i++) {
            char c = buf.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') inString = true;
            else if (c == '{') depth++;
            else if (c == '}' && --depth == 0) {
                String msg = buf.substring(start, i + 1);
                buf.delete(0, i + 1);
                return msg;
            }
        }
        if (depth == 0 && start < buf.length() && buf.charAt(start) != '{') buf.setLength(0); // junk
        return null;
    }

    private String answer(String msg) {
        if (msg.equals("ping")) return "ping";
        received.add(msg);
        JsonObject o = new Gson().fromJson(msg, JsonObject.class);
        if (o.has("ssid")) {
            userId = o.has("user_id") ? o.get("user_id").getAsString() : null;
            JsonObject info = new JsonObject();
            info.addProperty("code", answerCode);
            info.addProperty("device_uid", deviceUid);
            info.addProperty("product_code", productCode);
            info.addProperty("device_sn", "SN-" + deviceUid);
            info.addProperty("mac", "02:00:00:00:00:01");
            return info.toString();
        }
        if (o.has("mode") && "sta".equals(o.get("mode").getAsString()) && userId != null) {
            // Leaves AP mode, joins the home Wi-Fi and binds itself to the user it was sent.
            cloud.bindDevice(userId, deviceUid, productCode, "Robot " + deviceUid);
        }
        return null;
    }
}
