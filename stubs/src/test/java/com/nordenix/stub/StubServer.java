// Stand-in for the cloud service, the storage device and the phone: one JDK HTTP server on loopback.
// Replies are computed from the request and the server's state (sessions, QR ids, disk folder, published update).
package com.nordenix.stub;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * Cloud: app/CheckUpdate, common/Config, common/GenDev, auth/StorageAuth, auth/AuthState, auth/ThirdLogin,
 * auth/LoginAuth, s/user/Info, s/user/LoginOut, user/FilmOnDemand, qr/ID.png, apk/app.apk.
 * Device: device/file, device/thumb, device/upload, device/module, device/push. Phone: phone/scan, phone/confirm.
 * Admin: admin/rotate, admin/unbind, admin/down, admin/up[?path= counts its refused requests], admin/update, admin/slow,
 * admin/push (rotate, unbind and push default to the newest session).
 * Every JSON reply is {"status":"ok","res":{..}} or {"status":"fail","code":N,"msg":".."}.
 */
public class StubServer {
    public static final String PROP_HTTP_HOST = "nordenix.http.host";
    public static final String PROP_DEVICE_HOST = "nordenix.device.host";
    public static final String PROP_DEVICE_DISK = "nordenix.device.disk";
    public static final String PROP_DEVICE_DELAY = "nordenix.device.delay";
    public static final String DEVICE_NAME = "Nordenix家庭存储";
    private static final String[] VIDEO_EXT = {"mp4", "mkv", "avi", "mov", "rmvb", "rm", "ts", "flv", "wmv", "m4v", "3gp", "webm", "mpg", "mpeg"};
    private static final SecureRandom RANDOM = new SecureRandom();
    private static StubServer shared;

    private final HttpServer server;
    private final String base;
    private final File disk;

    // state, guarded by this
    private final Map<String, Qr> qrs = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();   // current sid -> session, newest last
    private final Map<String, String> retired = new HashMap<>();     // rotated sid -> its successor
    private final Map<String, String> users = new HashMap<>();       // user name -> appuid
    private boolean down;
    private final Map<String, Integer> refused = new HashMap<>();   // path -> requests refused while down
    private int updateCode;
    private boolean updateForce;
    private String updateName = "";
    private String updateDesc = "";
    private final Map<String, List<String[]>> pushes = new HashMap<>();   // sid -> {kind, id, query}s
    private final Map<String, String> answers = new HashMap<>();   // push id -> answer

    private static class Qr {
        String id, devid, token;
        int state;
        String appuid = "", auth = "", clusterId = "";
    }

    private static class Session {
        String sid, appuid, devid, clusterId, name;
        boolean unbound;
    }

    /**
     * Starts the server once (per class loader) and sets nordenix.http.host, nordenix.device.host
     * (both the server base) and nordenix.device.disk (a fresh temp copy of stubs/device).
     */
    public static synchronized StubServer shared() {
        if (shared == null) {
            try {
                shared = new StubServer(copyDisk());
            } catch (IOException e) {
                throw new IllegalStateException("stub server failed to start", e);
            }
            System.setProperty(PROP_HTTP_HOST, shared.base);
            System.setProperty(PROP_DEVICE_HOST, shared.base);
            System.setProperty(PROP_DEVICE_DISK, shared.disk.getAbsolutePath());
        }
        return shared;
    }

    private StubServer(File disk) throws IOException {
        System.setProperty("java.awt.headless", "true");
        this.disk = disk;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    dispatch(ex);
                } catch (Throwable t) {
                    send(ex, 500, "application/json; charset=utf-8", fail(500, "服务器错误：" + t).getBytes("UTF-8"));
                } finally {
                    ex.close();
                }
            }
        });
        ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(pool);
        server.start();
    }

    // ------------------------------------------------------------------ phone helpers (for the launcher)

    /**
     * Text of the QR code in an ARGB pixel array (e.g. Bitmap.getPixels), or null when there is none.
     */
    public static String decodeQr(int[] argb, int width, int height) {
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, argb)));
            return new QRCodeReader().decode(bitmap).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * What the phone does with a scanned QR text (the confirm url): marks it scanned, then opens it.
     * Returns the confirm reply.
     */
    public static String phoneConfirm(String qrText) throws IOException {
        String query = qrText.contains("?") ? qrText.substring(qrText.indexOf('?') + 1) : "";
        get("phone/scan?id=" + enc(parseQuery(query).get("id")));
        return fetch(qrText);
    }

    /**
     * GET base + path, body as text (also for non-2xx replies). Static: tests in Robolectric's sandbox reach
     * the server that StubRunner started through the host property.
     */
    public static String get(String path) throws IOException {
        return fetch(System.getProperty(PROP_HTTP_HOST) + path);
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = con.getResponseCode();
            InputStream is = code >= 400 ? con.getErrorStream() : con.getInputStream();
            return is == null ? "" : new String(readAll(is), "UTF-8");
        } finally {
            con.disconnect();
        }
    }

    // ------------------------------------------------------------------ dispatch

    private void dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
        Map<String, String> cookies = parseCookies(ex);
        byte[] body = readAll(ex.getRequestBody());
        boolean rawBody = path.equals("device/upload") || path.equals("device/module");
        if (!rawBody && body.length > 0) {
            params.putAll(parseQuery(new String(body, "UTF-8")));
        }
        if (path.startsWith("admin/")) {
            json(ex, admin(path.substring(6), params));
            return;
        }
        synchronized (this) {
            if (down) {
                refused.merge(path, 1, Integer::sum);
                send(ex, 503, "application/json; charset=utf-8", fail(503, "服务不可用").getBytes("UTF-8"));
                return;
            }
        }
        if (path.startsWith("qr/") && path.endsWith(".png")) {
            qrPng(ex, path.substring(3, path.length() - 4));
        } else if (path.equals("apk/app.apk")) {
            send(ex, 200, "application/vnd.android.package-archive", apk());
        } else if (path.startsWith("device/")) {
            device(ex, path.substring(7), params, cookies, body);
        } else {
            json(ex, cloud(path, params, cookies));
        }
    }

    private synchronized String cloud(String path, Map<String, String> p, Map<String, String> cookies) {
        if (path.equals("app/CheckUpdate")) {
            int current = toInt(p.get("version_code"));
            if (updateCode <= current) {
                return ok(map("version_code", 0));
            }
            byte[] apk = apk();
            return ok(map("version_code", updateCode, "version_name", updateName, "size", formatSize(apk.length),
                    "desc", updateDesc, "url", base + "apk/app.apk", "force", updateForce ? 1 : 0));
        } else if (path.equals("common/Config")) {
            return ok(map("time", System.currentTimeMillis() / 1000));
        } else if (path.equals("common/GenDev")) {
            return ok(map("devid", "tv" + hex(6)));
        } else if (path.equals("auth/StorageAuth")) {
            String devid = or(p.get("devid"), cookies.get("devid"));
            if (devid.isEmpty()) {
                return fail(1001, "缺少设备id");
            }
            Qr qr = new Qr();
            qr.id = hex(8);
            qr.devid = devid;
            qr.token = hex(8);
            qrs.put(qr.id, qr);
            return ok(map("url", base + "qr/" + qr.id + ".png", "id", qr.id));
        } else if (path.equals("auth/AuthState")) {
            Qr qr = qrs.get(or(p.get("id"), ""));
            if (qr == null) {
                return fail(1002, "二维码不存在");
            }
            return ok(map("state", qr.state, "token", qr.token, "appuid", qr.appuid, "auth", qr.auth, "cluster_id", qr.clusterId));
        } else if (path.equals("auth/ThirdLogin") || path.equals("auth/LoginAuth")) {
            return login(p, cookies);
        } else if (path.equals("phone/scan")) {
            Qr qr = qrs.get(or(p.get("id"), ""));
            if (qr == null) {
                return fail(1002, "二维码不存在");
            }
            qr.state = Math.max(qr.state, 1);
            return ok(map("state", qr.state));
        } else if (path.equals("phone/confirm")) {
            Qr qr = qrs.get(or(p.get("id"), ""));
            if (qr == null) {
                return fail(1002, "二维码不存在");
            }
            String user = or(p.get("user"), "测试用户");
            if (!users.containsKey(user)) {
                users.put(user, String.valueOf(100001 + users.size()));
            }
            qr.state = 2;
            qr.appuid = users.get(user);
            qr.auth = hex(12);
            qr.clusterId = "cluster-" + qr.appuid;
            return ok(map("state", 2, "appuid", qr.appuid));
        } else if (path.equals("s/user/LoginOut")) {
            String sid = current(or(cookies.get("sid"), p.get("sid")));
            sessions.remove(sid);
            for (Iterator<Map.Entry<String, String>> it = retired.entrySet().iterator(); it.hasNext(); ) {
                if (it.next().getValue().equals(sid)) {
                    it.remove();
                }
            }
            return ok(map());
        } else if (path.equals("s/user/Info")) {
            Object s = session(cookies, p, false);
            if (s instanceof String) {
                return (String) s;
            }
            Session session = (Session) s;
            return ok(map("appuid", session.appuid, "name", session.name, "devname", DEVICE_NAME));
        } else if (path.equals("user/FilmOnDemand")) {
            Object s = session(cookies, p, false);
            return s instanceof String ? (String) s : ok(map("list", films("share")));
        }
        return fail(404, "未知接口：" + path);
    }

    /**
     * ThirdLogin / LoginAuth: appuid + auth (+ cluster_id) must match a confirmed QR id.
     */
    private String login(Map<String, String> p, Map<String, String> cookies) {
        String appuid = or(p.get("appuid"), "");
        String auth = or(p.get("auth"), "");
        String clusterId = or(p.get("cluster_id"), "");
        for (Qr qr : qrs.values()) {
            if (qr.state == 2 && !appuid.isEmpty() && qr.appuid.equals(appuid) && qr.auth.equals(auth)
                    && (clusterId.isEmpty() || qr.clusterId.equals(clusterId))) {
                Session s = new Session();
                s.sid = hex(16);
                s.appuid = appuid;
                s.devid = or(cookies.get("devid"), qr.devid);
                s.clusterId = qr.clusterId;
                s.name = nameOf(appuid);
                sessions.put(s.sid, s);
                return ok(map("sid", s.sid));
            }
        }
        return fail(2010, "授权信息无效");
    }

    private String nameOf(String appuid) {
        for (Map.Entry<String, String> e : users.entrySet()) {
            if (e.getValue().equals(appuid)) {
                return e.getKey();
            }
        }
        return "";
    }

    /**
     * The session of the request's sid (cookie, else "sid" parameter), or the fail reply:
     * 2007 unknown sid, 90005 rotated sid (detail = the new sid; the device accepts it instead),
     * 90001 device unbound.
     */
    private synchronized Object session(Map<String, String> cookies, Map<String, String> p, boolean device) {
        String sid = or(cookies.get("sid"), or(p.get("sid"), ""));
        if (retired.containsKey(sid) && !device) {
            return "{\"status\":\"fail\",\"code\":90005,\"msg\":\"sid已更新\",\"detail\":" + JSONObject.quote(current(sid)) + "}";
        }
        Session s = sessions.get(current(sid));
        if (s == null) {
            return fail(2007, "登录已过期");
        }
        if (s.unbound) {
            return fail(90001, "该设备已被解除授权");
        }
        return s;
    }

    private String current(String sid) {
        String s = sid == null ? "" : sid;
        while (retired.containsKey(s)) {
            s = retired.get(s);
        }
        return s;
    }

    private synchronized String admin(String op, Map<String, String> p) throws InterruptedException {
        Session newest = new Session();
        for (Session s : sessions.values()) {
            newest = s;
        }
        if (op.equals("rotate")) {
            String old = or(p.get("sid"), newest.sid);
            Session s = sessions.remove(old);
            if (s == null) {
                return fail(2007, "sid不存在");
            }
            s.sid = hex(16);
            sessions.put(s.sid, s);
            retired.put(old, s.sid);
            return ok(map("sid", s.sid));
        } else if (op.equals("unbind")) {
            String devid = or(p.get("devid"), newest.devid);
            int n = 0;
            for (Session s : sessions.values()) {
                if (s.devid.equals(devid) && !s.unbound) {
                    s.unbound = true;
                    n++;
                }
            }
            return ok(map("count", n));
        } else if (op.equals("down") || op.equals("up")) {
            down = op.equals("down");
            int n = down ? 0 : refused.getOrDefault(or(p.get("path"), ""), 0);
            refused.clear();
            return ok(map("down", down ? 1 : 0, "refused", n));
        } else if (op.equals("update")) {
            updateCode = toInt(p.get("code"));
            updateForce = "1".equals(p.get("force"));
            updateName = or(p.get("name"), "1.0." + updateCode);
            updateDesc = or(p.get("desc"), "1.修复已知问题\n2.提升播放稳定性");
            return ok(map("version_code", updateCode));
        } else if (op.equals("slow")) {
            System.setProperty(PROP_DEVICE_DELAY, String.valueOf(toInt(p.get("ms"))));
            return ok(map("ms", toInt(p.get("ms"))));
        } else if (op.equals("qr")) {
            // the newest QR code issued to a TV: what the phone reads off its screen
            Qr last = null;
            for (Qr qr : qrs.values()) {
                last = qr.devid.equals(p.get("devid")) ? qr : last;
            }
            return last == null ? fail(1002, "二维码不存在") : ok(map("id", last.id, "state", last.state));
        } else if (op.equals("push")) {
            String id = or(p.get("id"), hex(4));
            String kind = or(p.get("kind"), "call");
            pushes.computeIfAbsent(or(p.get("sid"), newest.sid), k -> new ArrayList<>()).add(new String[]{kind, id, or(p.get("body"), "{}")});
            notifyAll();
            long end = System.currentTimeMillis() + 30000;
            while (kind.equals("call") && !answers.containsKey(id) && System.currentTimeMillis() < end) {
                wait(1000);
            }
            return kind.equals("call") ? or(answers.remove(id), fail(1408, "电视未应答")) : ok(map("id", id));
        } else if (op.equals("sessions")) {
            List<Object> list = new ArrayList<>();
            for (Session s : sessions.values()) {
                list.add(map("sid", s.sid, "appuid", s.appuid, "devid", s.devid, "unbound", s.unbound ? 1 : 0));
            }
            return ok(map("list", list));
        }
        return fail(404, "未知接口：admin/" + op);
    }

    // ------------------------------------------------------------------ device

    private void device(HttpExchange ex, String op, Map<String, String> p, Map<String, String> cookies, byte[] body) throws Exception {
        Object s = session(cookies, p, true);
        boolean bytes = op.equals("file") || op.equals("thumb");
        if (s instanceof String) {
            send(ex, bytes ? 403 : 200, "application/json; charset=utf-8", ((String) s).getBytes("UTF-8"));
            return;
        }
        if (op.equals("push")) {
            String[] q = take(or(cookies.get("sid"), p.get("sid")), p);
            send(ex, q == null ? 204 : 200, "application/json; charset=utf-8", q == null ? new byte[0] : ok(map("kind", q[0], "id", q[1], "query", q[2])).getBytes("UTF-8"));
        } else if (op.equals("module")) {
            json(ex, module(or(p.get("module"), ""), or(p.get("path"), ""), new String(body, "UTF-8")));
        } else if (op.equals("upload")) {
            File f = file(p.get("path"));
            if (f == null || f.isDirectory()) {
                json(ex, fail(1403, "路径无效"));
                return;
            }
            long delay = Long.getLong(PROP_DEVICE_DELAY, 0L);
            if (delay > 0) {
                Thread.sleep(delay);
            }
            f.getParentFile().mkdirs();
            OutputStream os = new FileOutputStream(f);
            try {
                os.write(body);
            } finally {
                os.close();
            }
            json(ex, ok(map("fid", rel(f), "size", f.length())));
        } else if (bytes) {
            JSONObject param;
            try {
                param = new JSONObject(or(p.get("param"), "{}"));
            } catch (Exception e) {
                param = new JSONObject();
            }
            File f = file(param.optString("fid", param.optString("path")));
            if (f == null || !f.exists() || (op.equals("file") && !f.isFile())) {
                send(ex, 404, "application/json; charset=utf-8", fail(1404, "文件不存在").getBytes("UTF-8"));
            } else if (op.equals("file")) {
                sendFile(ex, f);
            } else {
                send(ex, 200, "image/png", thumb(f, param.optString("type")));
            }
        } else {
            json(ex, fail(404, "未知接口：device/" + op));
        }
    }

    /**
     * device/push, a long poll: keeps the answer it carries; the next query to this sid, or null after 5 s.
     */
    private synchronized String[] take(String sid, Map<String, String> p) throws InterruptedException {
        if (p.containsKey("answer")) {
            answers.put(p.get("id"), p.get("answer"));
            notifyAll();
        }
        List<String[]> q = pushes.computeIfAbsent(sid, k -> new ArrayList<>());
        long end = System.currentTimeMillis() + 5000;
        while (q.isEmpty() && System.currentTimeMillis() < end) {
            wait(500);
        }
        return q.isEmpty() ? null : q.remove(0);
    }

    /**
     * device/module calls: film downs/DownList (videos under my/), file Info {"fid"|"path"}.
     */
    private String module(String module, String path, String params) {
        JSONObject json;
        try {
            json = new JSONObject(params.trim().isEmpty() ? "{}" : params);
        } catch (Exception e) {
            return fail(1000, "参数错误");
        }
        if (module.equals("film") && path.equals("downs/DownList")) {
            return ok(map("list", films("my")));
        } else if (module.equals("file") && path.equals("Info")) {
            File f = file(json.optString("fid", json.optString("path")));
            if (f == null || !f.exists()) {
                return fail(1404, "文件不存在");
            }
            return ok(map("fid", rel(f), "name", f.getName(), "size", f.isFile() ? f.length() : 0, "dir", f.isDirectory() ? 1 : 0));
        }
        return fail(1004, "未知模块：" + module + "/" + path);
    }

    /**
     * One movie per video file under the root folder: {"name","files":[{"fid","name","size","local_path"}]}.
     */
    private List<Object> films(String root) {
        List<File> videos = new ArrayList<>();
        collectVideos(new File(disk, root), videos);
        List<Object> list = new ArrayList<>();
        for (File f : videos) {
            String name = f.getName();
            String title = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
            List<Object> files = new ArrayList<>();
            files.add(map("fid", rel(f), "name", name, "size", f.length(), "local_path", ""));
            list.add(map("name", title, "files", files));
        }
        return list;
    }

    private static void collectVideos(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                collectVideos(f, out);
            } else if (isVideo(f.getName())) {
                out.add(f);
            }
        }
    }

    private static boolean isVideo(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        return name.contains(".") && Arrays.asList(VIDEO_EXT).contains(ext);
    }

    /**
     * A file inside the disk folder for a fid / storage path, or null when it is malformed or outside.
     */
    private File file(String fid) {
        String s = fid == null ? "" : fid.trim().replace('\\', '/').replaceAll("^/+|/+$", "");
        if (s.isEmpty()) {
            return null;
        }
        for (String part : s.split("/")) {
            if (part.isEmpty() || part.equals(".") || part.equals("..")) {
                return null;
            }
        }
        return new File(disk, s);
    }

    private String rel(File f) {
        return f.getAbsolutePath().substring(disk.getAbsolutePath().length() + 1).replace(File.separatorChar, '/');
    }

    /**
     * PNG thumbnail: an image file scaled down, else a tile coloured by the fid (a play mark for videos).
     */
    private byte[] thumb(File f, String type) throws IOException {
        int size = "SMALL".equals(type) ? 128 : "BIG".equals(type) ? 512 : 256;
        BufferedImage src = f.isFile() && !isVideo(f.getName()) ? ImageIO.read(f) : null;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        if (src != null) {
            g.drawImage(src, 0, 0, size, size, null);
        } else {
            g.setColor(Color.getHSBColor((rel(f).hashCode() & 0xff) / 255f, 0.5f, 0.6f));
            g.fillRect(0, 0, size, size);
            g.setColor(Color.WHITE);
            if (f.isDirectory()) {
                g.fillRect(size / 4, size / 3, size / 2, size / 3);
            } else if (isVideo(f.getName())) {
                g.fillPolygon(new int[]{size * 3 / 8, size * 3 / 8, size * 11 / 16}, new int[]{size / 4, size * 3 / 4, size / 2}, 3);
            } else {
                g.fillRect(size / 3, size / 4, size / 3, size / 2);
            }
        }
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    // ------------------------------------------------------------------ cloud files

    private void qrPng(HttpExchange ex, String id) throws Exception {
        synchronized (this) {
            if (!qrs.containsKey(id)) {
                send(ex, 404, "application/json; charset=utf-8", fail(1002, "二维码不存在").getBytes("UTF-8"));
                return;
            }
        }
        BitMatrix matrix = new QRCodeWriter().encode(base + "phone/confirm?id=" + id, BarcodeFormat.QR_CODE, 300, 300);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        MatrixToImageWriter.writeToStream(matrix, "PNG", bos);
        send(ex, 200, "image/png", bos.toByteArray());
    }

    /**
     * The published update's package: a small zip naming its version.
     */
    private synchronized byte[] apk() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bos);
            zip.putNextEntry(new ZipEntry("META-INF/version.txt"));
            zip.write(("versionCode=" + updateCode + "\nversionName=" + updateName + "\n").getBytes("UTF-8"));
            zip.closeEntry();
            zip.close();
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ http helpers

    private static void sendFile(HttpExchange ex, File f) throws IOException {
        String ext = f.getName().substring(f.getName().lastIndexOf('.') + 1).toLowerCase(Locale.US);
        ex.getResponseHeaders().set("Content-Type", isVideo(f.getName()) ? "video/" + ext : "application/octet-stream");
        ex.sendResponseHeaders(200, f.length() == 0 ? -1 : f.length());
        InputStream is = new FileInputStream(f);
        try {
            OutputStream os = ex.getResponseBody();
            byte[] buf = new byte[64 * 1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.close();
        } finally {
            is.close();
        }
    }

    private static void json(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = dec(eq < 0 ? pair : pair.substring(0, eq)).trim();
            if (!k.isEmpty()) {
                map.put(k, eq < 0 ? "" : dec(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static Map<String, String> parseCookies(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        for (String header : headers == null ? Collections.<String>emptyList() : headers) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq).trim(), dec(pair.substring(eq + 1).trim()));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = is.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        is.close();
        return bos.toByteArray();
    }

    // ------------------------------------------------------------------ json helpers

    private static String ok(Map<String, Object> res) {
        return "{\"status\":\"ok\",\"res\":" + js(res) + "}";
    }

    private static String fail(int code, String msg) {
        return "{\"status\":\"fail\",\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg) + "}";
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static String js(Object v) {
        if (v == null) {
            return "null";
        } else if (v instanceof Number || v instanceof Boolean) {
            return v.toString();
        } else if (v instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(JSONObject.quote(e.getKey())).append(':').append(js(e.getValue()));
            }
            return sb.append('}').toString();
        } else if (v instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (List<Object>) v) {
                sb.append(sb.length() > 1 ? "," : "").append(js(o));
            }
            return sb.append(']').toString();
        }
        return JSONObject.quote(v.toString());
    }

    // ------------------------------------------------------------------ misc

    private static String or(String s, String def) {
        return s == null || s.isEmpty() ? (def == null ? "" : def) : s;
    }

    private static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static String formatSize(long bytes) {
        return bytes < 1024 * 1024 ? String.format(Locale.US, "%.1fKB", bytes / 1024.0) : String.format(Locale.US, "%.1fMB", bytes / 1024.0 / 1024.0);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * Fresh temp copy of stubs/device (relative to the working dir); empty my/ and share/ when absent.
     */
    private static File copyDisk() throws IOException {
        final File target = Files.createTempDirectory("nordenix-disk").toFile();
        File src = new File(System.getProperty("user.dir"), "stubs/device");
        if (src.isDirectory()) {
            copy(src, target);
        }
        new File(target, "my").mkdirs();
        new File(target, "share").mkdirs();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                delete(target);
            }
        });
        return target;
    }

    private static void copy(File from, File to) throws IOException {
        to.mkdirs();
        File[] files = from.listFiles();
        for (File f : files == null ? new File[0] : files) {
            File t = new File(to, f.getName());
            if (f.isDirectory()) {
                copy(f, t);
            } else {
                Files.copy(f.toPath(), t.toPath());
                t.setLastModified(f.lastModified());
            }
        }
    }

    private static void delete(File f) {
        File[] files = f.listFiles();
        for (File c : files == null ? new File[0] : files) {
            delete(c);
        }
        f.delete();
    }
}
