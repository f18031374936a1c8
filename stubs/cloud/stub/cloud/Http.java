// Stand-in for the app's cloud API (for tests and the start command): request parsing and reply types.
package stub.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Http {
    private Http() {}

    /** A refusal answered in the envelope: rc and rd, with HTTP status http. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int rc, http;
        ApiError(int rc, String rd) { this(rc, rd, 200); }
        ApiError(int rc, String rd, int http) { super(rd); this.rc = rc; this.http = http; }
    }

    /** A reply sent as is, without the envelope (files, pages, env.json). */
    static final class Raw {
        final int status; final String type; final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();
        Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        Raw header(String k, String v) { headers.put(k, v); return this; }
    }

    /** One multipart/form-data part. */
    static final class Part {
        String name, filename, type = "text/plain";
        byte[] data;
        /** Text value; a JSON string literal (Retrofit's Gson converter on a String @Part) is unquoted. */
        String text() {
            String s = new String(data, StandardCharsets.UTF_8);
            if (type.contains("json") && s.startsWith("\"")) {
                try { return JsonParser.parseString(s).getAsString(); } catch (RuntimeException ignored) { }
            }
            return s;
        }
    }

    static final class Req {
        final String method, path, host;
        final Map<String, String> query, pathParams = new HashMap<>();
        final byte[] body;
        final HttpExchange ex;
        Integer uid;              // caller, once the access token is checked
        private JsonObject json;
        private List<Part> parts;

        Req(HttpExchange ex, int port) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            String p = ex.getRequestURI().getRawPath();
            while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
            path = decode(p);
            query = parseQuery(ex.getRequestURI().getRawQuery());
            body = ex.getRequestBody().readAllBytes();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null || h.isEmpty() ? "127.0.0.1:" + port : h;
        }

        String base() { return "http://" + host; }
        String header(String name) { return ex.getRequestHeaders().getFirst(name); }
        String contentType() { String t = header("Content-Type"); return t == null ? "" : t; }

        JsonObject json() {
            if (json == null) {
                json = new JsonObject();
                if (body.length > 0 && !contentType().startsWith("multipart/")) {
                    try {
                        JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                        if (e.isJsonObject()) json = e.getAsJsonObject();
                    } catch (RuntimeException bad) { throw new ApiError(16007, "body is not JSON"); }
                }
            }
            return json;
        }

        List<Part> parts() {
            if (parts == null) parts = contentType().startsWith("multipart/") ? parseMultipart(body, contentType()) : List.of();
            return parts;
        }

        /** A named value from the path, the query, the JSON body or a multipart text part; null if absent. */
        String param(String name) {
            if (pathParams.containsKey(name)) return pathParams.get(name);
            if (query.containsKey(name)) return query.get(name);
            if (contentType().startsWith("multipart/")) {
                for (Part pt : parts()) if (name.equals(pt.name) && pt.filename == null) return pt.text();
                return null;
            }
            JsonElement e = json().get(name);
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String param(String name, String def) { String v = param(name); return v == null ? def : v; }

        String need(String name) {
            String v = param(name);
            if (v == null || v.isEmpty()) throw new ApiError(16007, "missing parameter " + name);
            return v;
        }

        int intParam(String name, int def) {
            String v = param(name);
            if (v == null || v.isEmpty()) return def;
            try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { throw new ApiError(16007, "bad number " + name); }
        }
    }

    static String decode(String s) { return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static List<Part> parseMultipart(byte[] body, String contentType) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) throw new ApiError(16007, "multipart without boundary");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> out = new ArrayList<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int end = indexOf(body, next, start), hdrEnd = indexOf(body, blank, start);
            if (end < 0 || hdrEnd < 0 || hdrEnd > end) break;
            Part part = new Part();
            for (String line : new String(body, start, hdrEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-type:")) part.type = line.substring(13).trim().toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attr(line, "name");
                    part.filename = attr(line, "filename");
                }
            }
            part.data = Arrays.copyOfRange(body, hdrEnd + 4, end);
            out.add(part);
            pos = end + 2;
        }
        return out;
    }

    private static String attr(String header, String key) {
        for (String p : header.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
