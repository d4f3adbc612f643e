/*
 * Backend stand-in: the survey server the app talks to, which cannot be had. A plain-Java HTTP
 * server (the JDK's, with Gson for JSON) on 127.0.0.1 at the port of the system property abfw.port
 * (default 18080). POST /service takes the app's request map as JSON and answers its sqlKey with
 * {"code", "data"} computed from stubs/backend/data.json and from what the app sent before;
 * GET /files/<name> serves the latest version's update package (its bytes made up here), or a file
 * the app uploaded, by its PATH. Sign-in is a plain check of name and password.
 *
 * Run alone: java -cp target/test-classes:<gson and commons-codec jars> backend.Backend
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backend {

    public static final File HOME = new File("stubs/backend");

    /** JSON objects read as maps, arrays as lists, numbers as Long when whole and Double otherwise. */
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private static Backend running;

    private final HttpServer server;
    final Map<String, Object> data;

    @SuppressWarnings("unchecked")
    private Backend(int port) throws IOException {
        data = (Map<String, Object>) GSON.fromJson(new String(
                Files.readAllBytes(new File(HOME, "data.json").toPath()), StandardCharsets.UTF_8), Object.class);
        deleteAll(Records.FILES);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/service", this::service);
        server.createContext("/files/", this::file);
        server.start();
    }

    /** Starts the backend once (with fresh data) at the configured port, or returns the one running. */
    public static synchronized Backend start() throws IOException {
        if (running == null) {
            running = new Backend(Integer.parseInt(System.getProperty("abfw.port", "18080")));
        }
        return running;
    }

    /** Stops it; the next start begins again from data.json. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("backend at http://127.0.0.1:" + System.getProperty("abfw.port", "18080") + "/");
    }

    private void service(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            @SuppressWarnings("unchecked")
            Map<String, Object> request = (Map<String, Object>) GSON.fromJson(body.toString(StandardCharsets.UTF_8), Object.class);
            synchronized (this) {
                reply = Handlers.answer(this, request);
            }
        } catch (RuntimeException e) {
            reply = reply("99", message("请求无法处理：" + e.getMessage()));
        }
        send(exchange, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        @SuppressWarnings("unchecked")
        Map<String, Object> version = (Map<String, Object>) data.get("version");
        File uploaded = new File(Records.FILES, name);
        if (uploaded.isFile()) {
            send(exchange, 200, Files.readAllBytes(uploaded.toPath()), "application/octet-stream");
        } else if (!name.equals(version.get("FILEPATH"))) {
            send(exchange, 404, new byte[0], "text/plain");
        } else {
            send(exchange, 200, ("update package " + version.get("VERSION_NAME")).getBytes(StandardCharsets.UTF_8),
                    "application/vnd.android.package-archive");
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteAll(child);
        }
        file.delete();
    }

    static Map<String, Object> reply(String code, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("data", data);
        return reply;
    }

    static Map<String, Object> message(String text) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("MSG", text);
        return map;
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> table(String name) {
        Object rows = data.get(name);
        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
            data.put(name, rows);
        }
        return (List<Map<String, Object>>) rows;
    }
}
