// Stands in for the app's web server at R.string.HOST, and for the camera and the push cloud talking to it.
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class Backend {
    static final String HOST = "http://127.0.0.1:8765";
    static final Map<String, byte[]> files = new HashMap<>();
    static final Map<String, List<Object>> pushes = new HashMap<>();
    static final Set<String> drops = new HashSet<>();
    private static boolean started;

    /** Serves 127.0.0.1:8765 once; returns quietly when another class loader's copy already does. */
    public static synchronized void start() {
        if (started) return;
        started = true;
        Throwable[] err = new Throwable[1];
        // created on a daemon thread, so the server's own threads are daemons too
        Thread t = new Thread(() -> {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
                s.createContext("/", Backend::handle);
                s.start();
            } catch (BindException e) {
                // already served
            } catch (Throwable e) {
                err[0] = e;
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (err[0] != null) throw new IllegalStateException(err[0]);
    }

    static class Fail extends RuntimeException {
        final String flag;
        Fail(String flag) { super(flag); this.flag = flag; }
    }

    /** One request: form, multipart or query fields, and the uploaded file part fpath. */
    static class Req {
        final Map<String, String> f = new HashMap<>();
        String fileName;
        byte[] file;

        String get(String k) {
            String v = f.get(k);
            if (v == null) throw new Fail("false");
            return v;
        }

        String opt(String k, String def) {
            String v = f.get(k);
            return v == null || v.isEmpty() ? def : v;
        }

        int num(String k) {
            try {
                return Integer.parseInt(get(k).trim());
            } catch (NumberFormatException e) {
                throw new Fail("false");
            }
        }
    }

    static void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        synchronized (Backend.class) {
            if (drops.remove(path) || drops.remove(path.substring(0, path.lastIndexOf('/') + 1) + "*")) {
                x.sendResponseHeaders(500, -1);
                x.close();
                return;
            }
            byte[] stored = files.get(path);
            if (stored != null) {
                out = stored;
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                Object reply;
                try {
                    reply = route(path, read(x));
                } catch (Fail e) {
                    reply = obj("flag", e.flag);
                } catch (Exception e) {
                    e.printStackTrace();
                    reply = obj("flag", "false");
                }
                out = json(reply).getBytes(StandardCharsets.UTF_8);
            }
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(200, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    static Req read(HttpExchange x) throws IOException {
        Req r = new Req();
        String q = x.getRequestURI().getRawQuery();
        if (q != null) form(q, r);
        byte[] body = x.getRequestBody().readAllBytes();
        String ct = x.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/")) {
            String bound = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String s = new String(body, StandardCharsets.ISO_8859_1);
            Pattern name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
            Pattern fname = Pattern.compile("filename=\"([^\"]*)\"");
            for (String part : s.split(Pattern.quote(bound))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = name.matcher(part);
                if (h < 0 || !m.find() || m.start() > h) continue;
                byte[] val = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
                if (m.group(1).equals("fpath")) {
                    Matcher fm = fname.matcher(part.substring(0, h));
                    r.fileName = fm.find() ? fm.group(1) : "";
                    r.file = val;
                } else {
                    r.f.put(m.group(1), new String(val, StandardCharsets.UTF_8));
                }
            }
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r);
        }
        return r;
    }

    static void form(String s, Req r) {
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.f.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static Object route(String path, Req r) throws Exception {
        switch (path) {
            case "/stub/push": {
                List<Object> q = pushes.remove(r.get("cid"));
                if (q == null) q = new ArrayList<>();
                return obj("flag", "true", "total", q.size(), "items", q);
            }
            case "/stub/drop": drops.add(r.get("path")); return obj("flag", "true"); // the next request to path (or under dir/*) fails
            case "/stub/device/qr": return Api.deviceQr(r.get("qr"));
            case "/stub/device/report": return Api.deviceReport(r);
            case "/stub/device/event": return Api.deviceEvent(r);
            case "/stub/sms": { // the code sms.php sent to phon, as its owner reads it on the phone
                Object[] s = Api.sms.get(r.get("phon"));
                if (s == null) throw new Fail("false");
                return obj("flag", "true", "auth_num", s[0]);
            }
            case "/stub/location": { // what the phone of uid uploaded: its events in order, the last position and distance
                Api.User u = Api.users.get(r.get("uid"));
                return obj("flag", "true", "events", u.events, "loc", u.loc == null ? "" : u.loc[0] + "," + u.loc[1], "trav_rang", u.trav);
            }
            default:
                if (path.startsWith("/app/proc/")) return Api.call(path.substring(10), r);
                throw new Fail("false");
        }
    }

    /** Queues a push payload for a push client id; an empty id (no push client) drops it. */
    static void push(String clientId, String code, String msg, String cid) {
        if (clientId == null || clientId.isEmpty()) return;
        pushes.computeIfAbsent(clientId, k -> new ArrayList<>()).add(obj("code", code, "msg", msg, "cid", cid));
    }

    /** Keeps an uploaded photo and returns the URL it is served at; no file keeps the old URL. */
    static String save(Req r, String old, String name) {
        if (r.file == null || r.file.length == 0) return old;
        String ext = r.fileName != null && r.fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        String path = "/files/" + name + ext;
        files.put(path, r.file);
        return HOST + path;
    }

    static String qrPng(String text, String name) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                img.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        String path = "/qr/" + name + ".png";
        files.put(path, out.toByteArray());
        return HOST + path;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (o instanceof List) {
            for (Object e : (List<?>) o) b.append(b.length() == 0 ? "[" : ",").append(json(e));
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        if (o instanceof Number) return o.toString();
        b.append('"');
        for (char c : String.valueOf(o).toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
