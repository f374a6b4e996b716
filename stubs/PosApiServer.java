/*
 * Stand-in for the POS API server, which cannot be had here. Run: java stubs/PosApiServer.java PORT DATA_DIR
 * It answers from its own data files in DATA_DIR:
 *   devices.txt    one device per line: "android_id status", status open, pending or blocked;
 *                  an unknown device is appended as pending. Edit the status to approve or block it.
 *   partners.txt   "id|biz_id|biz_name|description|image_uri|theme_color"; an image_uri without a scheme
 *                  names a file in DATA_DIR
 *   users.txt      "biz_id|login|password|xID|display_name|branch_name|bcode|bname"
 *   release.txt    "version_code|version_name|release_type|is_force_update|apk_file|release_notes"
 *   start.html and the apk_file, served as they are.
 * Every call but load_request.php, the start page and the APK needs a valid X-API-KEY, else 401.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PosApiServer {
    static Path dataDir;
    static final Map<String, String> keys = new ConcurrentHashMap<>(); // api_key -> android_id

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        dataDir = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", PosApiServer::handle);
        server.start();
        System.out.println("POS API stand-in on http://127.0.0.1:" + port + "/");
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            if (path.endsWith("/load_request.php")) {
                send(ex, 200, loadRequest(body, base));
            } else if (path.startsWith("/files/") || path.equals("/start.html")) {
                Path file = dataDir.resolve(path.substring(path.lastIndexOf('/') + 1));
                if (!Files.isRegularFile(file)) { send(ex, 404, error("not found")); return; }
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8" : "application/vnd.android.package-archive");
                sendBytes(ex, 200, Files.readAllBytes(file));
            } else {
                String androidId = keys.get(String.valueOf(ex.getRequestHeaders().getFirst("X-API-KEY")));
                if (androidId == null || !"open".equals(deviceStatus(androidId))) { send(ex, 401, error("Unauthorized")); return; }
                if (path.endsWith("/check_update.php")) send(ex, 200, "{\"status\":\"success\",\"data\":{\"app_update\":" + appUpdate(body, base) + "}}");
                else if (path.endsWith("/login.php")) send(ex, 200, login(body, base));
                else if (path.endsWith("/chkuser.php")) send(ex, 200, checkUser(body, base));
                else send(ex, 404, error("not found"));
            }
        } catch (Exception e) {
            send(ex, 500, error(String.valueOf(e.getMessage())));
        }
    }

    static synchronized String loadRequest(String body, String base) throws IOException {
        String androidId = field(body, "android_id");
        if (androidId == null || androidId.isEmpty()) return error("android_id is required");
        String status = deviceStatus(androidId);
        if (status == null) {
            Files.writeString(dataDir.resolve("devices.txt"), androidId + " pending\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            status = "pending";
        }
        if (!status.equals("open")) {
            String message = status.equals("blocked") ? "This device is blocked" : "This device is waiting for approval";
            return "{\"status\":\"" + status + "\",\"android_id\":" + quote(androidId) + ",\"message\":" + quote(message) + "}";
        }
        String apiKey = UUID.randomUUID().toString();
        keys.put(apiKey, androidId);
        List<String> partners = new ArrayList<>();
        for (String[] p : rows("partners.txt")) {
            String endpoints = "{\"login\":" + quote(base + "partner/" + p[1] + "/login.php") + ",\"chkuser\":" + quote(base + "partner/" + p[1] + "/chkuser.php") + "}";
            partners.add("{\"id\":" + p[0] + ",\"biz_id\":" + quote(p[1]) + ",\"biz_name\":" + quote(p[2]) + ",\"description\":" + quote(p[3])
                    + ",\"image_uri\":" + quote(p[4].isEmpty() || p[4].contains("://") ? p[4] : base + "files/" + p[4]) + ",\"theme_color\":" + quote(p[5]) + ",\"config_json\":{\"api_endpoints\":" + endpoints + "}}");
        }
        return "{\"status\":\"success\",\"action_type\":\"LOGIN\",\"android_id\":" + quote(androidId) + ",\"api_key\":" + quote(apiKey)
                + ",\"count\":" + partners.size() + ",\"data\":[" + String.join(",", partners) + "],\"app_update\":" + appUpdate(body, base) + "}";
    }

    static String login(String body, String base) throws IOException {
        for (String[] u : rows("users.txt")) {
            if (u[0].equals(field(body, "biz_id")) && u[1].equals(field(body, "login"))) {
                if (u[2].equals(field(body, "password"))) return "{\"status\":\"success\",\"data\":" + user(u, base) + "}";
                break;
            }
        }
        return "{\"status\":\"error\",\"error_code\":\"INVALID_LOGIN\",\"message\":\"Wrong user name or password\"}";
    }

    static String checkUser(String body, String base) throws IOException {
        for (String[] u : rows("users.txt")) {
            if (u[0].equals(field(body, "biz_id")) && u[3].equals(field(body, "xID"))
                    && "open".equals(deviceStatus(field(body, "android_id")))) {
                return "{\"status\":\"success\",\"data\":" + user(u, base) + "}";
            }
        }
        return "{\"status\":\"error\",\"error_code\":\"SESSION_INVALID\",\"message\":\"The session is no longer valid\"}";
    }

    static String user(String[] u, String base) {
        return "{\"xID\":" + quote(u[3]) + ",\"display_name\":" + quote(u[4]) + ",\"branch_name\":" + quote(u[5])
                + ",\"bcode\":" + quote(u[6]) + ",\"bname\":" + quote(u[7]) + ",\"start_url\":" + quote(base + "start.html") + "}";
    }

    // The release is offered when it is newer than version_code, and a BETA release only with allow_beta 1.
    static String appUpdate(String body, String base) throws IOException {
        String[] r = rows("release.txt").get(0);
        int installed = Integer.parseInt(field(body, "version_code") == null ? "0" : field(body, "version_code"));
        boolean offered = Integer.parseInt(r[0]) > installed && (!r[2].equals("BETA") || "1".equals(field(body, "allow_beta")));
        return "{\"has_update\":" + offered + ",\"is_force_update\":" + (offered && r[3].equals("1")) + ",\"latest_version_code\":" + r[0]
                + ",\"latest_version_name\":" + quote(r[1]) + ",\"release_type\":" + quote(r[2]) + ",\"apk_url\":" + quote(base + "files/" + r[4])
                + ",\"release_notes\":" + quote(r[5]) + "}";
    }

    static String deviceStatus(String androidId) throws IOException {
        for (String line : Files.readAllLines(dataDir.resolve("devices.txt"))) {
            String[] d = line.trim().split("\\s+");
            if (d.length == 2 && d[0].equals(androidId)) return d[1];
        }
        return null;
    }

    static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dataDir.resolve(name))) {
            if (!line.isBlank()) rows.add(line.split("\\|", -1));
        }
        return rows;
    }

    // The app's request bodies are flat JSON objects of strings and numbers.
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-0-9.]+|true|false)").matcher(json);
        if (!m.find()) return null;
        return m.group(2) != null ? m.group(2).replace("\\\"", "\"").replace("\\\\", "\\") : m.group(1);
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String error(String message) {
        return "{\"status\":\"error\",\"message\":" + quote(message) + "}";
    }

    static void send(HttpExchange ex, int code, String json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        sendBytes(ex, code, json.getBytes(StandardCharsets.UTF_8));
    }

    static void sendBytes(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
