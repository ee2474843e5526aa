// Stand-in for the device maker's closed SDK (yhapi): the one IYHAPI, talking HTTP to the stub device.
package com.nordenix.library.sdk;

import com.nordenix.library.net.TcpServerStream;
import com.nordenix.library.sdk.request.ThumbnailType;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Device endpoints (base = host): device/file, device/thumb, device/upload, device/module, and the device's
 * push: while open, the newest api long-polls device/push, hands each query to the handler and sends
 * onCall's answer with its next poll; it stops when closed, superseded or the device ends the session.
 * Calls carry the cookie "sid=..;appuid=..;devid=..;appid=..;"; urls handed out for other
 * clients (players, Glide) carry the sid as a query parameter instead.
 */
public class HttpYHAPI implements IYHAPI {
    private static final int TIMEOUT = 15000;
    private static final AtomicLong TASK_IDS = new AtomicLong(1);
    private static volatile HttpYHAPI polling;

    private final String host;
    private final String appId;
    private final String appUid;
    private final String devId;
    private final String sid;
    private final TcpServerStream.ITcpHandler handler;
    private final Map<Long, UploadTask> tasks = new ConcurrentHashMap<>();
    private volatile boolean closed;
    private volatile HttpURLConnection pushCon;

    public HttpYHAPI(String host, String appId, String appUid, String devId, String sid, TcpServerStream.ITcpHandler handler) {
        this.host = host;
        this.appId = appId;
        this.appUid = appUid;
        this.devId = devId;
        this.sid = sid;
        this.handler = handler;
        polling = this;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        }, "yhapi-push");
        thread.setDaemon(true);
        thread.start();
    }

    private void poll() {
        String answer = "";
        while (!closed && (polling == this || answer.length() > 0)) {
            HttpURLConnection con = null;
            try {
                con = open(host + "device/push");
                pushCon = con;
                if (answer.length() > 0) {
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    OutputStream os = con.getOutputStream();
                    os.write(answer.getBytes("UTF-8"));
                    os.close();
                    answer = "";
                }
                String reply = readReply(con);
                JSONObject res = reply.length() == 0 ? null : new JSONObject(reply).optJSONObject("res");
                if (reply.length() > 0 && res == null) {
                    handler.onError(reply);
                    return;
                } else if (res != null && "call".equals(res.optString("kind"))) {
                    answer = "id=" + enc(res.optString("id")) + "&answer=" + enc(new String(handler.onCall(res.optString("query").getBytes())));
                } else if (res != null) {
                    handler.onSend(res.optLong("id"), res.optString("query").getBytes());
                }
            } catch (Exception e) {
                try {
                    Thread.sleep(closed ? 0 : 1000);
                } catch (InterruptedException ie) {
                    return;
                }
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }
    }

    @Override
    public void close() {
        closed = true;
        HttpURLConnection con = pushCon;
        if (con != null) {
            con.disconnect();
        }
        for (Long id : new ArrayList<>(tasks.keySet())) {
            cancelTask(id);
        }
    }

    @Override
    public String getDownloadUrl(String storageUrl, boolean isThumb, String appId, String appUid, int channel) {
        if (closed || storageUrl == null || storageUrl.length() == 0) {
            return "";
        }
        String param = "{\"path\":" + JSONObject.quote(storageUrl) + ",\"appid\":" + JSONObject.quote(str(appId))
                + ",\"appuid\":" + JSONObject.quote(str(appUid)) + "}";
        return host + "device/file?param=" + enc(param) + "&sid=" + enc(sid);
    }

    @Override
    public String getFidDownloadUrl(String fid, boolean isThumb, int channel) throws YHSdkException {
        checkOpen();
        if (fid == null || fid.length() == 0) {
            throw new YHSdkException("文件不存在");
        }
        // The device is asked first, so an unknown fid fails here and not in the player.
        String reply = request("file", "Info", "{\"fid\":" + JSONObject.quote(fid) + "}");
        JSONObject json;
        try {
            json = new JSONObject(reply);
        } catch (Exception e) {
            throw new YHSdkException("设备返回错误");
        }
        if (!"ok".equals(json.optString("status"))) {
            throw new YHSdkException(json.optInt("code"), json.optString("msg"));
        }
        return host + "device/file?param=" + enc("{\"fid\":" + JSONObject.quote(fid) + "}") + "&sid=" + enc(sid);
    }

    @Override
    public String getFidThumbnailUrl(String fid, ThumbnailType type) throws YHSdkException {
        checkOpen();
        if (fid == null || fid.length() == 0) {
            throw new YHSdkException("文件不存在");
        }
        String param = "{\"fid\":" + JSONObject.quote(fid) + ",\"type\":\"" + (type == null ? ThumbnailType.MIDDLE : type).name() + "\"}";
        return host + "device/thumb?param=" + enc(param) + "&sid=" + enc(sid);
    }

    @Override
    public long uploadFile(String localPath, String remotePath, int encrypt, boolean onlyWifi, boolean force, IProgressCallback callback, String cert) throws YHSdkException {
        checkOpen();
        String remote = str(remotePath);
        if (remote.length() == 0 || remote.endsWith("/")) {
            remote = remote + new File(str(localPath)).getName();
        }
        return startUpload(localPath, remote, callback);
    }

    @Override
    public long createFid(String localPath, String parentFid, String name, int encrypt, boolean onlyWifi, IProgressCallback callback) throws YHSdkException {
        checkOpen();
        String fileName = name == null || name.length() == 0 ? new File(str(localPath)).getName() : name;
        String parent = str(parentFid);
        return startUpload(localPath, parent.length() == 0 ? fileName : parent + "/" + fileName, callback);
    }

    @Override
    public void cancelTask(long taskId) {
        UploadTask task = tasks.remove(taskId);
        if (task != null) {
            task.cancelled = true;
            HttpURLConnection con = task.con;
            if (con != null) {
                con.disconnect();
            }
        }
    }

    @Override
    public String request(String module, String path, String params) throws YHSdkException {
        checkOpen();
        HttpURLConnection con = null;
        try {
            con = open(host + "device/module?module=" + enc(module) + "&path=" + enc(path));
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] body = (params == null || params.length() == 0 ? "{}" : params).getBytes("UTF-8");
            con.setFixedLengthStreamingMode(body.length);
            OutputStream os = con.getOutputStream();
            os.write(body);
            os.close();
            return readReply(con);
        } catch (IOException e) {
            throw new YHSdkException(-1, "连接设备失败：" + e.getMessage());
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    private long startUpload(String localPath, String remotePath, IProgressCallback callback) {
        final UploadTask task = new UploadTask(TASK_IDS.getAndIncrement(), new File(str(localPath)), remotePath, callback);
        tasks.put(task.id, task);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    tasks.remove(task.id);
                }
            }
        }, "yhapi-upload-" + task.id);
        thread.setDaemon(true);
        thread.start();
        return task.id;
    }

    private class UploadTask {
        final long id;
        final File file;
        final String remotePath;
        final IProgressCallback callback;
        volatile boolean cancelled;
        volatile HttpURLConnection con;
        int percent = -1;

        UploadTask(long id, File file, String remotePath, IProgressCallback callback) {
            this.id = id;
            this.file = file;
            this.remotePath = remotePath;
            this.callback = callback;
        }

        void run() {
            if (!file.isFile()) {
                notify(0, IProgressCallback.STATUS_FAILED, 1, "本地文件不存在", 0, "");
                return;
            }
            long start = System.currentTimeMillis();
            long total = file.length();
            long sent = 0;
            try {
                con = open(host + "device/upload?path=" + enc(remotePath));
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/octet-stream");
                con.setFixedLengthStreamingMode(total);
                notify(0, IProgressCallback.STATUS_RUNNING, 0, "", 0, "");
                OutputStream os = con.getOutputStream();
                InputStream is = new FileInputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        if (cancelled) {
                            return;
                        }
                        os.write(buf, 0, len);
                        sent += len;
                        int p = (int) (sent * 99 / Math.max(1, total));
                        if (p != percent) {
                            notify(p, IProgressCallback.STATUS_RUNNING, 0, "", speed(sent, start), "");
                        }
                    }
                } finally {
                    is.close();
                }
                os.close();
                String reply = readReply(con);
                if (cancelled) {
                    return;
                }
                JSONObject json = new JSONObject(reply);
                if ("ok".equals(json.optString("status"))) {
                    JSONObject res = json.optJSONObject("res");
                    notify(100, IProgressCallback.STATUS_COMPLETE, 0, "", speed(sent, start), res == null ? "" : res.optString("fid"));
                } else {
                    notify(Math.max(0, percent), IProgressCallback.STATUS_FAILED, json.optInt("code", -1), json.optString("msg"), 0, "");
                }
            } catch (Exception e) {
                if (!cancelled) {
                    notify(Math.max(0, percent), IProgressCallback.STATUS_FAILED, -1, "上传失败：" + e.getMessage(), 0, "");
                }
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }

        void notify(int percent, int status, int errCode, String errMsg, int speed, String fid) {
            if (cancelled) {
                return;
            }
            this.percent = percent;
            if (callback != null) {
                callback.notifyProgress(percent, status, errCode, errMsg, speed, fid);
            }
        }
    }

    private static int speed(long bytes, long startMs) {
        long ms = Math.max(1, System.currentTimeMillis() - startMs);
        return (int) Math.min(Integer.MAX_VALUE, bytes * 1000 / ms);
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(TIMEOUT);
        con.setReadTimeout(TIMEOUT);
        con.setUseCaches(false);
        con.setRequestProperty("Cookie", "sid=" + enc(sid) + ";appuid=" + enc(appUid) + ";devid=" + enc(devId) + ";appid=" + enc(appId) + ";");
        return con;
    }

    /**
     * Body of a 2xx reply; anything else is an IOException carrying the status.
     */
    private static String readReply(HttpURLConnection con) throws IOException {
        int code = con.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code);
        }
        InputStream is = con.getInputStream();
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            return bos.toString("UTF-8");
        } finally {
            is.close();
        }
    }

    private void checkOpen() throws YHSdkException {
        if (closed) {
            throw new YHSdkException("Api已关闭");
        }
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(str(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
