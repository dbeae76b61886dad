/*
 * Stand-in for the two outside servers the app talks to, which cannot be had here: the sync
 * server (sync/hiking/chkdevice3.php, chkdevice.php, getcode3.php, register3.php, gpslog.php) and
 * the Hong Kong Observatory's open-data weather feed (weatherAPI/opendata/weather.php). It keeps
 * registrations (mobile number and device id) in memory, checks each hashed request with the app's
 * hash (SHA-256 of content, device id and time), "sends" the SMS code by printing it, and serves
 * rhrread and warnsum from <dataType>.json in a folder that whoever runs it edits.
 *
 * Run: java stubs/StandIn.java [port] [weather folder] [current app version]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandIn {
    // The addresses that the app's hash inputs name; the stand-in rebuilds those inputs.
    private static final String SYNC_HASH_BASE = "https://trail-sync.example/sync/hiking/";
    private static final String GPSLOG_HASH_URL = "http://203.0.113.10/sync/hiking/gpslog.php";

    private final HttpServer server;
    private final Path weatherDir;
    private final String currentVersion;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> deviceOfMobile = new ConcurrentHashMap<>();
    private final Map<String, String> pendingCode = new ConcurrentHashMap<>();
    private final Map<String, List<String>> locations = new ConcurrentHashMap<>();

    public StandIn(int port, Path weatherDir, String currentVersion) throws IOException {
        this.weatherDir = weatherDir;
        this.currentVersion = currentVersion;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandIn standIn = new StandIn(port, Paths.get(args.length > 1 ? args[1] : "stubs/weather"), args.length > 2 ? args[2] : "4.1.1");
        standIn.start();
        System.out.println("Stand-in on http://127.0.0.1:" + standIn.port() + "/ (run the app with -DsyncServer and -DweatherServer set to it)");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The last code "sent by SMS" to mobile, as a phone's inbox would show it. */
    public String codeSentTo(String mobile) {
        return pendingCode.get(mobile);
    }

    /** The location lines received for mobile, in order. */
    public List<String> locationsOf(String mobile) {
        return locations.getOrDefault(mobile, new ArrayList<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
        p.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        if (path.equals("/weatherAPI/opendata/weather.php")) {
            // The lang parameter is ignored here, so every language is answered from the same
            // file, unlike the Observatory's open-data feed, which returns its text in the
            // language that lang names.
            Path file = weatherDir.resolve(p.get("dataType") + ".json");
            if (p.get("dataType") == null || !Files.isRegularFile(file)) {
                reply(exchange, 404, "no such data");
            } else {
                reply(exchange, 200, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            }
            return;
        }
        String answer;
        switch (path) {
            case "/sync/hiking/chkdevice3.php":
                answer = older(p.get("ver"), currentVersion)
                        ? "3{\"title\":\"Update\",\"content\":\"Version " + currentVersion + " is out. Please update the app.\",\"link\":\"https://www.hiking.gov.hk/\"}"
                        : checkDevice(p);
                break;
            case "/sync/hiking/chkdevice.php":
                answer = checkDevice(p);
                break;
            case "/sync/hiking/getcode3.php":
                answer = getCode(p);
                break;
            case "/sync/hiking/register3.php":
                answer = register(p);
                break;
            case "/sync/hiking/gpslog.php":
                answer = gpsLog(p);
                break;
            default:
                reply(exchange, 404, "not found");
                return;
        }
        System.out.println(path + " " + p.get("mobile") + " -> " + answer);
        reply(exchange, 200, answer);
    }

    /** 0 when no mobile is given or the mobile is this device's; 1 when it is not. */
    private String checkDevice(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        return mobile.isEmpty() || p.getOrDefault("cudid", "").equals(deviceOfMobile.get(mobile)) ? "0" : "1";
    }

    private String getCode(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        String content = SYNC_HASH_BASE + "getcode3.php?mobile=" + mobile + "&lang=" + p.get("lang") + "&t=" + p.get("t") + "&os=" + p.get("os");
        if (!mobile.matches("\\d{8}") || !hashMatches(content, p.get("cudid"), p.get("t"), p.get("hash"))) return "1";
        String code = String.format("%04d", random.nextInt(10000));
        pendingCode.put(mobile, code);
        System.out.println("SMS to " + mobile + ": your verification code is " + code);
        return "0";
    }

    private String register(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        String content = SYNC_HASH_BASE + "register3.php?mobile=" + mobile + "&code=" + p.get("code") + "&t=" + p.get("t") + "&os=" + p.get("os");
        if (!hashMatches(content, p.get("cudid"), p.get("t"), p.get("hash")) || !p.getOrDefault("code", "").equals(pendingCode.get(mobile))) return "1";
        pendingCode.remove(mobile);
        deviceOfMobile.put(mobile, p.get("cudid"));
        return "0";
    }

    private String gpsLog(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (!p.getOrDefault("cudid", "").equals(deviceOfMobile.get(mobile))
                || !hashMatches(GPSLOG_HASH_URL + mobile + p.get("t"), p.get("cudid"), p.get("t"), p.get("hash"))) return "1";
        for (String line : p.getOrDefault("content", "").split("\n")) {
            if (!line.isEmpty()) locations.computeIfAbsent(mobile, k -> new ArrayList<>()).add(line);
        }
        System.out.println("gpslog from " + mobile + ":\n" + p.get("content"));
        return "0";
    }

    static boolean older(String version, String current) {
        if (version == null) return false;
        String[] a = version.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    private static boolean hashMatches(String content, String device, String time, String hash) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((content + device + time).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString().equals(hash);
        } catch (Exception e) {
            return false;
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 && body.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
