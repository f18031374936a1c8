// Stand-in for the app's cloud API (for tests and the start command): the files and pages it serves.
package stub.cloud;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Assets {
    private Assets() {}

    static final int DOWNLOAD_SIZE = 384 * 1024;

    /** The device control page: asks the app for getAppPing through the JS bridge and shows the answer. */
    static String controlPage(String productCode) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
            + "<title>" + esc(productCode) + "</title></head>\n<body>\n"
            + "<h1>Device control: " + esc(productCode) + "</h1>\n"
            + "<button id=\"ping\" onclick=\"ping()\">Ping the app</button>\n"
            + "<pre id=\"out\">waiting</pre>\n<script>\n"
            + "window.eprowebjs = window.eprowebjs || {};\n"
            + "window.eprowebjs.callback = function (name, data) {\n"
            + "  document.getElementById('out').textContent = name + ': ' + (typeof data === 'string' ? data : JSON.stringify(data));\n"
            + "};\n"
            + "function ping() {\n"
            + "  if (window.eprowebview && window.eprowebview.takeNativeAction) {\n"
            + "    window.eprowebview.takeNativeAction(JSON.stringify({name: 'getAppPing', param: {callbackname: 'cb'}}));\n"
            + "  } else {\n"
            + "    document.getElementById('out').textContent = 'no native bridge';\n"
            + "  }\n"
            + "}\n"
            + "window.onload = ping;\n"
            + "</script>\n</body></html>\n";
    }

    /** The H5 bundle: a zip holding dist/index.html. */
    static byte[] h5Zip(String productCode) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("dist/"));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("dist/index.html"));
                zip.write(controlPage(productCode).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String page(String title, String... paragraphs) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>")
            .append(esc(title)).append("</title></head>\n<body><h1>").append(esc(title)).append("</h1>\n");
        for (String p : paragraphs) b.append("<p>").append(esc(p)).append("</p>\n");
        return b.append("</body></html>\n").toString();
    }

    /** A small square PNG in a colour derived from the key (product icons, vendor logos). */
    static byte[] icon(String key) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x404040 | (key.hashCode() & 0xbfbfbf)));
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.WHITE);
        g.fillOval(16, 16, 32, 32);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Deterministic content of a downloadable file: the same name always gives the same bytes. */
    static byte[] download(String name) {
        byte[] b = new byte[DOWNLOAD_SIZE];
        int x = name.hashCode() | 1;
        for (int i = 0; i < b.length; i++) {
            x ^= x << 13; x ^= x >>> 17; x ^= x << 5;
            b[i] = (byte) x;
        }
        return b;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte v : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", v));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
