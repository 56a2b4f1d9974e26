/*
 * Stand-in for the app's own backend, which can't be had: the locker API (http://api.example/locker/api/...,
 * called by com.brilezo.lock.net.LockerApi), the weather service (http://forecast.example/weather/v2/weatherlive
 * and weatherprediction, called by task2's weather job) and the statistics upload (.../big_log!write.action and
 * .../log!write.action, posted by com.telmerex.statistics.HttpSender).
 *
 * It answers from the files of a data folder (see stubs/server-data/README.txt for their layout) and from what it is
 * sent: feedback, logins, check-ins, activations, download reports and statistics uploads are written under
 * <data>/received/ and read back from there. The files of the data folder (scene zips, icons, banner images, APKs)
 * are served under /files/ with HEAD and byte ranges, as the app's resumable downloader asks for them.
 *
 * Needs only the JDK. Start: java stubs/com/brilezo/lock/standin/LockerStandInServer.java <port> <data folder>
 * (port 0 = a free port), or from a test: LockerStandInServer.start(0, dataDir), then point LockerApi.apiHost and
 * LockerApi.weatherHost at getBaseUrl().
 */
package com.brilezo.lock.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

public final class LockerStandInServer {
    /** Result codes of the locker API (com.telmerex.locker.api.dtd.ResultCode). */
    static final int SUCCESS = 200;
    static final int DEVICE_ID_IS_NULL = 20001;
    static final int USER_ID_IS_NULL = 20003;
    static final int REQUIRED_PARAMETER_MISSING = 20004;
    static final int USER_NOT_EXIST = 20005;
    static final int VERSION_INVALID_OR_NULL = 20101;
    static final int FEEDBACK_CONTENT_IS_NULL = 20102;
    static final int SCENE_NOT_EXIST = 20201;
    static final int SCENE_CODE_IS_NULL = 20202;
    static final int REQUIRED_PARAMETER_NOT_MATCH = 3000;

    /** Resource types of scene/update_res, in the order of SceneDownloader: 1 script, 2 image, 3 sprite, 4 media. */
    static final String[] RES_TYPES = {"SCRIPT", "IMAGE", "SPRITE", "MEDIA"};

    private final File dataDir;
    private final File receivedDir;
    private final HttpServer server;

    private LockerStandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        this.receivedDir = new File(this.dataDir, "received");
        receivedDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "locker-standin");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) answering from dataDir. */
    public static LockerStandInServer start(int port, File dataDir) throws IOException {
        LockerStandInServer s = new LockerStandInServer(port, dataDir);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:port": the value for LockerApi.apiHost and LockerApi.weatherHost. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public File getDataDir() {
        return dataDir;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server-data");
        LockerStandInServer s = start(port, dir);
        System.out.println("Locker stand-in server on " + s.getBaseUrl() + " with data in " + s.dataDir);
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            if (failingPaths().contains(path)) {
                sendText(ex, 500, "text/html", "<html><body>500 Internal Server Error</body></html>");
                return;
            }
            if (path.startsWith("/files/")) {
                serveFile(ex, URLDecoder.decode(path.substring("/files/".length()), "UTF-8"));
                return;
            }
            if (path.endsWith("log!write.action")) {
                String name = path.endsWith("big_log!write.action") ? "big_log" : "log";
                append(new File(receivedDir, "statistics-" + name + ".txt"),
                        line(now(), new String(body, StandardCharsets.UTF_8)));
                sendJson(ex, result(SUCCESS));
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            Map<String, Object> answer;
            if (path.startsWith("/weather/v2/")) {
                answer = weather(path.substring("/weather/v2/".length()), p);
            } else if (path.startsWith("/locker/api/")) {
                answer = api(path.substring("/locker/api/".length()), p);
            } else {
                answer = null;
            }
            if (answer == null) {
                sendText(ex, 404, "text/html", "<html><body>404 Not Found</body></html>");
            } else {
                sendJson(ex, answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendText(ex, 500, "text/html", "<html><body>500 " + e + "</body></html>");
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> api(String endpoint, Map<String, String> p) throws IOException {
        switch (endpoint) {
            case "scene/update_res": return updateRes(p);
            case "scene/update_download": return updateDownload(p);
            case "scene/show": return sceneShow(p);
            case "scene/getRelaScene": return relatedScenes(p);
            case "scene/recommended/codes": return recommended(p);
            case "v2/scene/list": return sceneList(p, null);
            case "v2/scene/by_label": return sceneList(p, p.get("labelCode"));
            case "label/list": return labels();
            case "banner/get_new": return banners(p);
            case "v2/message/get_new": return messages(p);
            case "greetings/getGreetings": return greetings(p);
            case "greetings/getValidGreetingTypeList": return greetingTypes();
            case "feedback/send": return sendFeedback(p);
            case "feedback/get_reply": return replies(p);
            case "app/listByIds": return appsByIds(p);
            case "app/interest/ids": return interest(p);
            case "app/position/list": return appPositions();
            case "client/update": return clientUpdate(p);
            case "qq/getUpdateInfo": return qqUpdate();
            case "user/login": return login(p);
            case "user/activate": return activate(p);
            case "user/confirm": return confirm(p);
            case "user/checkin": return checkin(p);
            case "vendor/getHintInfo":
            case "vendor/getHintTime": return vendor();
            case "base/host": return hosts();
            case "base/launcher/get_new": return launcher(p);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ scenes

    /** The scenes of the data folder: scenes/<code>/scene.properties, sorted newest first. */
    private List<Properties> scenes() throws IOException {
        List<Properties> list = new ArrayList<>();
        File[] dirs = new File(dataDir, "scenes").listFiles(File::isDirectory);
        if (dirs == null) {
            return list;
        }
        for (File dir : dirs) {
            Properties pr = scene(dir.getName());
            if (pr != null) {
                list.add(pr);
            }
        }
        list.sort((a, b) -> Long.compare(num(b.getProperty("updateTime"), 0), num(a.getProperty("updateTime"), 0)));
        return list;
    }

    private Properties scene(String code) throws IOException {
        if (code == null || !code.matches("\\d+")) {
            return null;
        }
        File f = new File(dataDir, "scenes/" + code + "/scene.properties");
        if (!f.isFile()) {
            return null;
        }
        Properties pr = props(f);
        pr.setProperty("sceneCode", code);
        return pr;
    }

    private boolean acceptsKernel(Properties scene, Map<String, String> p) {
        long kernel = num(p.get("kernelCode"), Long.MAX_VALUE);
        return num(scene.getProperty("acceptKernel"), 0) <= kernel;
    }

    /** SceneData (scene/show, scene/getRelaScene). */
    private Map<String, Object> sceneData(Properties s) {
        String code = s.getProperty("sceneCode");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sceneCode", num(code, 0));
        m.put("zhName", s.getProperty("zhName", ""));
        m.put("enName", s.getProperty("enName", ""));
        m.put("iconUrl", fileUrl("scenes/" + code, s.getProperty("icon", "")));
        m.put("iconMicro", fileUrl("scenes/" + code, s.getProperty("iconMicro", s.getProperty("icon", ""))));
        m.put("iconHd", fileUrl("scenes/" + code, s.getProperty("iconHd", s.getProperty("icon", ""))));
        m.put("sceneType", num(s.getProperty("sceneType"), 1));
        m.put("funcType", num(s.getProperty("funcType"), 0));
        m.put("intro", s.getProperty("intro", ""));
        m.put("totalSize", sceneSize(code));
        m.put("uCount", downloadCount(code, "2"));
        m.put("nCount", downloadCount(code, "1"));
        m.put("authorId", num(s.getProperty("authorId"), 0));
        m.put("authorName", s.getProperty("authorName", ""));
        m.put("resVersion", num(s.getProperty("resVersion"), 1));
        m.put("channel", num(s.getProperty("channel"), 0));
        m.put("hasFairy", Boolean.parseBoolean(s.getProperty("hasFairy", "false")));
        m.put("updateTime", num(s.getProperty("updateTime"), 0));
        return m;
    }

    /** SceneV2Data (v2/scene/list, v2/scene/by_label). */
    private Map<String, Object> sceneV2Data(Properties s) {
        String code = s.getProperty("sceneCode");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sceneCode", num(code, 0));
        m.put("zhName", s.getProperty("zhName", ""));
        m.put("iconMicro", fileUrl("scenes/" + code, s.getProperty("iconMicro", s.getProperty("icon", ""))));
        m.put("sceneType", num(s.getProperty("sceneType"), 1));
        m.put("funcType", num(s.getProperty("funcType"), 0));
        m.put("updateTime", num(s.getProperty("updateTime"), 0));
        return m;
    }

    private long sceneSize(String code) {
        long size = 0;
        for (String t : RES_TYPES) {
            size += new File(dataDir, "scenes/" + code + "/" + t + ".zip").length();
        }
        return size;
    }

    private Map<String, Object> sceneList(Map<String, String> p, String labelCode) throws IOException {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Properties s : scenes()) {
            if (!acceptsKernel(s, p)) {
                continue;
            }
            if (labelCode != null && !csv(s.getProperty("labels", "")).contains(labelCode)) {
                continue;
            }
            all.add(sceneV2Data(s));
        }
        long pageSize = Math.max(1, num(p.get("pageSize"), 15));
        long page = Math.max(1, num(p.get("page"), 1));
        int from = (int) Math.min(all.size(), (page - 1) * pageSize);
        int to = (int) Math.min(all.size(), from + pageSize);
        Map<String, Object> r = result(SUCCESS);
        r.put("totalPage", (all.size() + pageSize - 1) / pageSize);
        if (labelCode != null) {
            r.put("labelCode", num(labelCode, 0));
        }
        r.put("sceneList", new ArrayList<>(all.subList(from, to)));
        return r;
    }

    private Map<String, Object> sceneShow(Map<String, String> p) throws IOException {
        if (empty(p.get("code"))) {
            return result(SCENE_CODE_IS_NULL);
        }
        Properties s = scene(p.get("code"));
        if (s == null || !acceptsKernel(s, p)) {
            return result(SCENE_NOT_EXIST);
        }
        Map<String, Object> r = result(SUCCESS);
        r.put("scene", sceneData(s));
        return r;
    }

    /**
     * The data of the given scenes (the client asks it for the scene codes it holds no record of, e.g. the
     * recommended ones, and to refresh the records it has).
     */
    private Map<String, Object> relatedScenes(Map<String, String> p) throws IOException {
        List<String> codes = csv(p.get("scenecodes"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String code : codes) {
            Properties s = scene(code);
            if (s != null && acceptsKernel(s, p)) {
                list.add(sceneData(s));
            }
        }
        Map<String, Object> r = result(SUCCESS);
        r.put("totalPage", 1);
        r.put("sceneList", list);
        return r;
    }

    private Map<String, Object> recommended(Map<String, String> p) throws IOException {
        List<Long> codes = new ArrayList<>();
        for (Properties s : scenes()) {
            if (Boolean.parseBoolean(s.getProperty("recommended", "false")) && acceptsKernel(s, p)) {
                codes.add(num(s.getProperty("sceneCode"), 0));
            }
        }
        Map<String, Object> r = result(SUCCESS);
        r.put("scenes", codes);
        return r;
    }

    /**
     * The resource zips of a scene newer than the versions the client holds:
     * sv (script), iv (image), av (sprite/animation), mv (media).
     */
    private Map<String, Object> updateRes(Map<String, String> p) throws IOException {
        String code = p.get("code");
        if (empty(code)) {
            return result(SCENE_CODE_IS_NULL);
        }
        Properties s = scene(code);
        if (s == null) {
            return result(SCENE_NOT_EXIST);
        }
        String[] held = {p.get("sv"), p.get("iv"), p.get("av"), p.get("mv")};
        long resVersion = num(s.getProperty("resVersion"), 1);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < RES_TYPES.length; i++) {
            File zip = new File(dataDir, "scenes/" + code + "/" + RES_TYPES[i] + ".zip");
            long version = num(s.getProperty(RES_TYPES[i] + ".version"), resVersion);
            if (!zip.isFile() || version <= num(held[i], 0)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("sceneCode", num(code, 0));
            m.put("resType", i + 1);
            m.put("fileVersion", version);
            m.put("fileSize", zip.length());
            m.put("fileUrl", fileUrl("scenes/" + code, zip.getName()));
            list.add(m);
        }
        Map<String, Object> r = result(SUCCESS);
        r.put("acceptKernel", num(s.getProperty("acceptKernel"), 0));
        r.put("resVersion", resVersion);
        r.put("resList", list);
        return r;
    }

    private Map<String, Object> updateDownload(Map<String, String> p) throws IOException {
        if (empty(p.get("code"))) {
            return result(SCENE_CODE_IS_NULL);
        }
        append(new File(receivedDir, "downloads.txt"), line(p.get("code"), p.get("type"), now()));
        return result(SUCCESS);
    }

    private long downloadCount(String code, String type) {
        long n = 0;
        for (String[] row : rows(new File(receivedDir, "downloads.txt"))) {
            if (row.length > 1 && row[0].equals(code) && row[1].equals(type)) {
                n++;
            }
        }
        return n;
    }

    private Map<String, Object> labels() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : rows(new File(dataDir, "labels.txt"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", num(col(row, 0), 0));
            m.put("labelCode", num(col(row, 0), 0));
            m.put("labelName", col(row, 1));
            m.put("labelSort", num(col(row, 2), 0));
            m.put("labelImage", fileUrl("labels", col(row, 3)));
            list.add(m);
        }
        list.sort((a, b) -> Long.compare((Long) a.get("labelSort"), (Long) b.get("labelSort")));
        Map<String, Object> r = result(SUCCESS);
        r.put("labelDataList", list);
        return r;
    }

    // ------------------------------------------------------------------ banners, messages, greetings

    private Map<String, Object> banners(Map<String, String> p) {
        String position = p.get("position");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : rows(new File(dataDir, "banners.txt"))) {
            if (position != null && !position.equals(col(row, 1))) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", num(col(row, 0), 0));
            m.put("position", num(col(row, 1), 0));
            m.put("bannerName", col(row, 2));
            m.put("action", num(col(row, 3), 0));
            m.put("actionParams", col(row, 4));
            m.put("imageUrl", fileUrl("banners", col(row, 5)));
            m.put("createTime", num(col(row, 6), 0));
            list.add(m);
        }
        Map<String, Object> r = result(SUCCESS);
        r.put("position", num(position, 0));
        r.put("bannerList", list);
        return r;
    }

    /** The system messages newer than sinceId. */
    private Map<String, Object> messages(Map<String, String> p) {
        long since = num(p.get("sinceId"), 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : rows(new File(dataDir, "messages.txt"))) {
            if (num(col(row, 0), 0) <= since) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", num(col(row, 0), 0));
            m.put("createTime", num(col(row, 1), 0));
            m.put("action", num(col(row, 2), 0));
            m.put("actionParams", col(row, 3));
            m.put("title", col(row, 4));
            m.put("content", col(row, 5));
            list.add(m);
        }
        Map<String, Object> r = result(SUCCESS);
        r.put("messageList", list);
        return r;
    }

    private Map<String, Object> greetings(Map<String, String> p) {
        String type = p.get("type");
        if (empty(type) || !type.matches("\\d+")) {
            return result(REQUIRED_PARAMETER_MISSING);
        }
        List<String> all = new ArrayList<>();
        for (String[] row : rows(new File(dataDir, "greetings/" + type + ".txt"))) {
            all.add(col(row, 0));
        }
        int offset = (int) Math.min(all.size(), Math.max(0, num(p.get("offset"), 0)));
        int limit = (int) Math.max(0, num(p.get("limit"), all.size()));
        Map<String, Object> r = result(SUCCESS);
        r.put("greetingsList", new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + limit))));
        return r;
    }

    private Map<String, Object> greetingTypes() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : rows(new File(dataDir, "greetings/types.txt"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("greetingsTypeNumber", num(col(row, 0), 0));
            m.put("greetingsTypeName", col(row, 1));
            list.add(m);
        }
        Map<String, Object> r = result(SUCCESS);
        r.put("greetingTypeList", list);
        return r;
    }

    // ------------------------------------------------------------------ feedback

    /** Stores the feedback in received/feedback.txt under the next id. */
    private synchronized Map<String, Object> sendFeedback(Map<String, String> p) throws IOException {
        if (empty(p.get("userId"))) {
            return result(USER_ID_IS_NULL);
        }
        if (empty(p.get("content"))) {
            return result(FEEDBACK_CONTENT_IS_NULL);
        }
        File file = new File(receivedDir, "feedback.txt");
        long id = 1000 + rows(file).size() + 1; // ids of a server shared by many users: the client starts above 1
        append(file, line(String.valueOf(id), p.get("userId"), now(), p.get("title"), p.get("content"),
                p.get("contact"), p.get("verNum"), p.get("verType"), p.get("phone"), p.get("osVer")));
        return result(SUCCESS);
    }

    /**
     * The user's feedback after startId with its reply: the first line of replies.txt whose text is found in the
     * feedback content ("*" answers any); without one the reply is empty (still waiting).
     */
    private Map<String, Object> replies(Map<String, String> p) {
        String userId = p.get("userId");
        if (empty(userId)) {
            return result(USER_ID_IS_NULL);
        }
        long startId = num(p.get("startId"), 0);
        List<String[]> answers = rows(new File(dataDir, "replies.txt"));
        long repliedAt = new File(dataDir, "replies.txt").lastModified();
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : rows(new File(receivedDir, "feedback.txt"))) {
            long id = num(col(row, 0), 0);
            if (id <= startId || !userId.equals(col(row, 1))) {
                continue;
            }
            String content = col(row, 4);
            String reply = null;
            for (String[] a : answers) {
                if ("*".equals(col(a, 0)) || content.contains(col(a, 0))) {
                    reply = col(a, 1);
                    break;
                }
            }
            long sent = num(col(row, 2), 0);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("content", content);
            m.put("feedbackTime", new Date(sent));
            m.put("replyContent", reply == null ? "" : reply);
            m.put("replyTime", reply == null ? null : new Date(Math.max(sent, repliedAt)));
            list.add(m);
        }
        Map<String, Object> r = result(SUCCESS);
        r.put("remainCount", 0);
        r.put("feedbackDataList", list);
        return r;
    }

    // ------------------------------------------------------------------ apps

    /** app.AppData rows of apps.txt. */
    private Map<String, Object> appData(String[] row) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", num(col(row, 0), 0));
        m.put("packageName", col(row, 1));
        m.put("appName", col(row, 2));
        m.put("versionName", col(row, 3));
        m.put("versionCode", num(col(row, 4), 0));
        m.put("appSize", col(row, 5));
        m.put("appUrl", fileUrl("apps", col(row, 6)));
        m.put("icon", fileUrl("apps", col(row, 7)));
        m.put("title", col(row, 8));
        m.put("introduction", col(row, 9));
        m.put("detail", col(row, 10));
        m.put("remark", col(row, 11));
        List<String> images = new ArrayList<>();
        for (String img : csv(col(row, 12).replace(';', ','))) {
            images.add(fileUrl("apps", img));
        }
        m.put("images", images);
        return m;
    }

    private Map<String, Object> appsByIds(Map<String, String> p) {
        List<String> ids = csv(p.get("ids"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : rows(new File(dataDir, "apps.txt"))) {
            if (ids.contains(col(row, 0))) {
                list.add(appData(row));
            }
        }
        Map<String, Object> r = result(SUCCESS);
        r.put("appList", list);
        return r;
    }

    /**
     * interest.txt: "version|N" (the current list version), "app|id|position" and
     * "ad|position|iconUrl|touchAction|actionParams" lines; the ads only when asked (ad=1).
     */
    private Map<String, Object> interest(Map<String, String> p) {
        List<Map<String, Object>> infos = new ArrayList<>();
        List<Map<String, Object>> ads = new ArrayList<>();
        String version = "0";
        for (String[] row : rows(new File(dataDir, "interest.txt"))) {
            switch (col(row, 0)) {
                case "version":
                    version = col(row, 1);
                    break;
                case "app": {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", num(col(row, 1), 0));
                    m.put("position", num(col(row, 2), 0));
                    infos.add(m);
                    break;
                }
                case "ad": {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("position", num(col(row, 1), 0));
                    m.put("iconUrl", fileUrl("apps", col(row, 2)));
                    m.put("tauchAction", col(row, 3));
                    m.put("actionParams", col(row, 4));
                    ads.add(m);
                    break;
                }
                default:
                    break;
            }
        }
        Map<String, Object> r = result(SUCCESS);
        r.put("currVersion", version);
        r.put("infos", infos);
        if ("1".equals(p.get("ad"))) {
            r.put("ads", ads);
        }
        return r;
    }

    private Map<String, Object> appPositions() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : rows(new File(dataDir, "app-positions.txt"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("position", num(col(row, 0), 0));
            m.put("packageName", col(row, 1));
            m.put("appName", col(row, 2));
            m.put("appSize", col(row, 3));
            m.put("appUrl", fileUrl("apps", col(row, 4)));
            m.put("icon", fileUrl("apps", col(row, 5)));
            m.put("title", col(row, 6));
            m.put("introduction", col(row, 7));
            m.put("versionName", col(row, 8));
            List<String> images = new ArrayList<>();
            for (String img : csv(col(row, 9).replace(';', ','))) {
                images.add(fileUrl("apps", img));
            }
            m.put("images", images);
            list.add(m);
        }
        Map<String, Object> r = result(SUCCESS);
        r.put("totalPages", 1);
        r.put("appPositionList", list);
        return r;
    }

    // ------------------------------------------------------------------ versions

    /**
     * versions.txt rows "type|versionNumber|versionName|downUrl|forceUpdate|instruction": the newest version of
     * the asked type; an update is needed when it is newer than num.
     */
    private Map<String, Object> clientUpdate(Map<String, String> p) {
        String num = p.get("num");
        if (empty(num) || !num.matches("\\d+")) {
            return result(VERSION_INVALID_OR_NULL);
        }
        String type = p.get("type");
        String[] newest = null;
        for (String[] row : rows(new File(dataDir, "versions.txt"))) {
            if ((type == null || type.equals(col(row, 0)))
                    && (newest == null || num(col(row, 1), 0) > num(col(newest, 1), 0))) {
                newest = row;
            }
        }
        Map<String, Object> r = result(SUCCESS);
        if (newest == null) {
            r.put("needUpdate", false);
            return r;
        }
        String url = col(newest, 3);
        r.put("versionNumber", num(col(newest, 1), 0));
        r.put("versionName", col(newest, 2));
        r.put("downUrl", fileUrl("versions", url));
        r.put("fileSize", url.startsWith("http") ? 0 : new File(dataDir, "versions/" + url).length());
        r.put("forceUpdate", Boolean.parseBoolean(col(newest, 4)));
        r.put("instruction", col(newest, 5));
        r.put("needUpdate", num(col(newest, 1), 0) > Long.parseLong(num));
        return r;
    }

    /** qq.properties: the QQ Music APK the app offers (apk = a file under qq/ or a URL). */
    private Map<String, Object> qqUpdate() throws IOException {
        Properties q = props(new File(dataDir, "qq.properties"));
        String apk = q.getProperty("apk", "");
        Map<String, Object> r = result(SUCCESS);
        r.put("title", q.getProperty("title", ""));
        r.put("packageName", q.getProperty("packageName", ""));
        r.put("versionCode", num(q.getProperty("versionCode"), 0));
        r.put("versionName", q.getProperty("versionName", ""));
        r.put("fileSize", apk.startsWith("http") ? 0 : new File(dataDir, "qq/" + apk).length());
        r.put("updateInfo", q.getProperty("updateInfo", ""));
        r.put("downUrl", fileUrl("qq", apk));
        r.put("needUpdateCode", num(q.getProperty("needUpdateCode"), 0));
        r.put("newUserTitle", q.getProperty("newUserTitle", ""));
        r.put("newUserInfo", q.getProperty("newUserInfo", ""));
        return r;
    }

    // ------------------------------------------------------------------ users

    /** received/users.txt rows "userId|deviceId|imsi|time": the user of a device, made on first sight. */
    private synchronized String[] user(String deviceId, String imsi) throws IOException {
        File file = new File(receivedDir, "users.txt");
        List<String[]> users = rows(file);
        for (String[] row : users) {
            if (deviceId.equals(col(row, 1))) {
                return row;
            }
        }
        String[] row = {String.valueOf(100000 + users.size() + 1), deviceId, imsi == null ? "" : imsi, now()};
        append(file, line(row));
        return row;
    }

    private boolean knownUser(String userId) {
        for (String[] row : rows(new File(receivedDir, "users.txt"))) {
            if (col(row, 0).equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> login(Map<String, String> p) throws IOException {
        if (empty(p.get("deviceId"))) {
            return result(DEVICE_ID_IS_NULL);
        }
        String[] user = user(p.get("deviceId"), p.get("imsi"));
        append(new File(receivedDir, "logins.txt"), line(user[0], p.get("deviceId"), p.get("imsi"), now()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", user[0]);
        Map<String, Object> r = result(SUCCESS);
        r.put("userLoginData", data);
        return r;
    }

    private Map<String, Object> activate(Map<String, String> p) throws IOException {
        if (empty(p.get("deviceId"))) {
            return result(DEVICE_ID_IS_NULL);
        }
        String[] user = user(p.get("deviceId"), p.get("imsi"));
        append(new File(receivedDir, "activations.txt"), line(user[0], p.get("deviceId"), p.get("pinfo"), now()));
        Map<String, Object> r = result(SUCCESS);
        r.put("userId", user[0]);
        r.put("code", num(user[0], 0));
        r.put("createTime", num(col(user, 3), 0));
        return r;
    }

    private Map<String, Object> confirm(Map<String, String> p) throws IOException {
        if (empty(p.get("uid")) || empty(p.get("key"))) {
            return result(REQUIRED_PARAMETER_MISSING);
        }
        if (!knownUser(p.get("uid"))) {
            return result(USER_NOT_EXIST);
        }
        append(new File(receivedDir, "confirms.txt"), line(p.get("uid"), p.get("key"), now()));
        return result(SUCCESS);
    }

    private Map<String, Object> checkin(Map<String, String> p) throws IOException {
        if (empty(p.get("userId"))) {
            return result(USER_ID_IS_NULL);
        }
        append(new File(receivedDir, "checkins.txt"), line(p.get("userId"), p.get("kernelCode"), p.get("productCode"),
                p.get("productVer"), p.get("productVerNum"), now()));
        Map<String, Object> r = result(SUCCESS);
        r.put("sysTime", System.currentTimeMillis());
        return r;
    }

    // ------------------------------------------------------------------ vendor, hosts, launcher

    private Map<String, Object> vendor() throws IOException {
        Properties v = props(new File(dataDir, "vendor.properties"));
        Map<String, Object> r = result(SUCCESS);
        r.put("hintTime", num(v.getProperty("hintTime"), 0));
        r.put("vendor", new LinkedHashMap<String, Object>());
        return r;
    }

    /** hosts.txt rows "host|bandwidth"; "self" is this server. */
    private Map<String, Object> hosts() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : rows(new File(dataDir, "hosts.txt"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("host", "self".equals(col(row, 0)) ? "127.0.0.1:" + getPort() : col(row, 0));
            m.put("bandwidth", num(col(row, 1), 1));
            list.add(m);
        }
        Map<String, Object> r = result(SUCCESS);
        r.put("hosts", list);
        return r;
    }

    private Map<String, Object> launcher(Map<String, String> p) throws IOException {
        if (empty(p.get("id"))) {
            return result(REQUIRED_PARAMETER_MISSING);
        }
        Map<String, Object> r = result(SUCCESS);
        Map<String, Object> image = new LinkedHashMap<String, Object>();
        // launcher.properties: name, image (a file under launcher/ or a url), endTime (ms; the logo shows until then)
        File file = new File(dataDir, "launcher.properties");
        if (file.exists()) {
            Properties l = props(file);
            image.put("name", l.getProperty("name"));
            image.put("imageUrl", fileUrl("launcher", l.getProperty("image")));
            image.put("endTime", num(l.getProperty("endTime"), 0));
        }
        r.put("launcherImage", image);
        return r;
    }

    // ------------------------------------------------------------------ weather

    /** weather/<woeId>.properties: the live values and the prediction (";"-separated per day). */
    private Map<String, Object> weather(String kind, Map<String, String> p) throws IOException {
        String woeId = p.get("woeId");
        if (!"weatherlive".equals(kind) && !"weatherprediction".equals(kind)) {
            return null;
        }
        if (empty(woeId) || !woeId.matches("[0-9A-Za-z_-]+")) {
            return result(REQUIRED_PARAMETER_MISSING);
        }
        File file = new File(dataDir, "weather/" + woeId + ".properties");
        if (!file.isFile()) {
            return result(REQUIRED_PARAMETER_NOT_MATCH);
        }
        Properties w = props(file);
        Map<String, Object> r = result(SUCCESS);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("city", w.getProperty("city", ""));
        if ("weatherlive".equals(kind)) {
            for (String key : new String[]{"weather", "weatherCode", "temp", "humidity", "pm", "aqlTip",
                    "windDirection", "windSpeed", "lastUpdateTime"}) {
                m.put(key, w.getProperty(key, ""));
            }
            r.put("weatherLive", m);
        } else {
            m.put("woeId", woeId);
            m.put("date", w.getProperty("date", ""));
            m.put("week", w.getProperty("week", ""));
            for (String key : new String[]{"dressingTip", "fl", "temp", "weather", "weatherCode", "weatherTitle", "wind"}) {
                m.put(key, w.getProperty("prediction." + key, "").split(";", -1));
            }
            r.put("weatherPrediction", m);
        }
        return r;
    }

    // ------------------------------------------------------------------ files

    /** A file of the data folder under /files/, with HEAD and Range; a ".jpg" the app adds to zip urls is dropped. */
    private void serveFile(HttpExchange ex, String rel) throws IOException {
        File file = new File(dataDir, rel).getCanonicalFile();
        if (!file.isFile() && rel.endsWith(".jpg")) {
            file = new File(dataDir, rel.substring(0, rel.length() - 4)).getCanonicalFile();
        }
        if (!file.getPath().startsWith(dataDir.getPath() + File.separator) || !file.isFile()
                || file.getPath().startsWith(receivedDir.getPath())) {
            sendText(ex, 404, "text/html", "<html><body>404 Not Found</body></html>");
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", 2);
            if (!parts[0].isEmpty()) {
                from = Long.parseLong(parts[0].trim());
                if (parts.length > 1 && !parts[1].trim().isEmpty()) {
                    to = Math.min(to, Long.parseLong(parts[1].trim()));
                }
            } else if (parts.length > 1) {
                from = Math.max(0, length - Long.parseLong(parts[1].trim()));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        long count = to - from + 1;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[16384];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                count -= n;
            }
        }
    }

    /** A file name of the data folder (under dir) as a url of this server; absolute urls are kept. */
    private String fileUrl(String dir, String name) {
        if (name == null || name.isEmpty() || name.startsWith("http://") || name.startsWith("https://")) {
            return name == null ? "" : name;
        }
        return getBaseUrl() + "/files/" + dir + "/" + name;
    }

    /** errors.txt: paths (e.g. /locker/api/label/list) this server answers with HTTP 500. */
    private List<String> failingPaths() {
        List<String> paths = new ArrayList<>();
        for (String[] row : rows(new File(dataDir, "errors.txt"))) {
            paths.add(col(row, 0));
        }
        return paths;
    }

    // ------------------------------------------------------------------ plumbing

    private static Map<String, Object> result(int code) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", code);
        return m;
    }

    private static Properties props(File f) throws IOException {
        Properties p = new Properties();
        if (f.isFile()) {
            try (java.io.Reader r = new java.io.InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                p.load(r);
            }
        }
        return p;
    }

    /** The rows of a "|"-separated text file; empty lines and lines starting with "#" are skipped. */
    static List<String[]> rows(File f) {
        List<String[]> rows = new ArrayList<>();
        if (!f.isFile()) {
            return rows;
        }
        try {
            for (String l : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                if (l.trim().isEmpty() || l.startsWith("#")) {
                    continue;
                }
                rows.add(split(l));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    /** Splits a row at "|"; "\|", "\n" and "\\" stand for a bar, a line break and a backslash. */
    static String[] split(String l) {
        List<String> cols = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.length(); i++) {
            char c = l.charAt(i);
            if (c == '\\' && i + 1 < l.length()) {
                char n = l.charAt(++i);
                b.append(n == 'n' ? '\n' : n);
            } else if (c == '|') {
                cols.add(b.toString());
                b.setLength(0);
            } else {
                b.append(c);
            }
        }
        cols.add(b.toString());
        return cols.toArray(new String[0]);
    }

    static String line(String... cols) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < cols.length; i++) {
            if (i > 0) {
                b.append('|');
            }
            String c = cols[i] == null ? "" : cols[i];
            b.append(c.replace("\\", "\\\\").replace("|", "\\|").replace("\r", "").replace("\n", "\\n"));
        }
        return b.toString();
    }

    private static synchronized void append(File f, String line) throws IOException {
        f.getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f, true), StandardCharsets.UTF_8)) {
            w.write(line);
            w.write('\n');
        }
    }

    private static String col(String[] row, int i) {
        return i < row.length ? row[i].trim() : "";
    }

    private static List<String> csv(String s) {
        List<String> list = new ArrayList<>();
        if (s != null) {
            for (String part : s.split(",")) {
                if (!part.trim().isEmpty()) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    private static long num(String s, long def) {
        try {
            return s == null ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, Map<String, Object> m) throws IOException {
        StringBuilder b = new StringBuilder();
        json(m, b);
        sendText(ex, 200, "application/json;charset=UTF-8", b.toString());
    }

    private static void sendText(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Writes maps, lists, arrays, strings, numbers, booleans and dates (ISO 8601, as Gson reads them) as JSON. */
    @SuppressWarnings("unchecked")
    static void json(Object o, StringBuilder b) {
        if (o == null) {
            b.append("null");
        } else if (o instanceof Map) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                if (!first) {
                    b.append(',');
                }
                first = false;
                json(e.getKey(), b);
                b.append(':');
                json(e.getValue(), b);
            }
            b.append('}');
        } else if (o instanceof List || o instanceof Object[]) {
            List<Object> list = o instanceof List ? (List<Object>) o : Arrays.asList((Object[]) o);
            b.append('[');
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    b.append(',');
                }
                json(list.get(i), b);
            }
            b.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else if (o instanceof Date) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            json(f.format((Date) o), b);
        } else {
            String s = o.toString();
            b.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': b.append("\\\""); break;
                    case '\\': b.append("\\\\"); break;
                    case '\n': b.append("\\n"); break;
                    case '\r': b.append("\\r"); break;
                    case '\t': b.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            b.append(String.format("\\u%04x", (int) c));
                        } else {
                            b.append(c);
                        }
                }
            }
            b.append('"');
        }
    }
}
