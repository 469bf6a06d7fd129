// Stand-in for the app's backend (the maker's server cannot be had): a small HTTP server on the
// loopback that does the work of each endpoint the app calls, on state kept in memory and seeded
// from the data files in resources/backend/seed. Started by the start command and by the tests on
// a free port; the app finds it through the setting pdu.server.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {
    /** The areas: each may ship seed/<area>.json and a class backend.<Area>Api with its endpoints. */
    static final String[] AREAS = {"core", "login", "main", "home", "course", "commerce", "orders",
            "study", "exercise", "task", "settings"};

    /** An endpoint: reads the call, answers with ok(...) or fail(...). */
    public interface Handler {
        void handle(Call call);
    }

    /** An area's endpoints. */
    public interface Api {
        void register(Backend backend);
    }

    public final JSONObject db = new JSONObject();
    public final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer server;

    public Backend() {
        for (String area : AREAS) {
            InputStream in = Backend.class.getResourceAsStream("/backend/seed/" + area + ".json");
            if (in != null) merge(db, JSON.parseObject(read(in)));
            String cls = "backend." + Character.toUpperCase(area.charAt(0)) + area.substring(1) + "Api";
            try {
                ((Api) Class.forName(cls).getDeclaredConstructor().newInstance()).register(this);
            } catch (ClassNotFoundException ignored) {
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Starts on the loopback; port 0 takes a free one. */
    public Backend start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/api/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            JSONObject body = JSON.parseObject(read(exchange.getRequestBody()));
            String out = answer(path, body).toJSONString();
            byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        // The files the app uploads (db.files: name -> base64, see SettingsApi cos/upload), plays
        // or downloads (name -> {text} or {size} of made-up bytes).
        server.createContext("/files/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            Object file;
            synchronized (this) {
                JSONObject files = db.getJSONObject("files");
                file = files == null ? null : files.get(name);
            }
            byte[] bytes = file instanceof String ? java.util.Base64.getDecoder().decode((String) file)
                    : !(file instanceof JSONObject) ? null : ((JSONObject) file).containsKey("text")
                    ? ((JSONObject) file).getString("text").getBytes(StandardCharsets.UTF_8) : new byte[((JSONObject) file).getIntValue("size")];
            exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                if (bytes != null) os.write(bytes);
            }
        });
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address to give the app as pdu.server. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Takes the queued submits, then runs the endpoint. */
    synchronized JSONObject answer(String path, JSONObject body) {
        Call call = new Call(this, path, body);
        JSONArray submits = body.getJSONArray("submits");
        for (int i = 0; submits != null && i < submits.size(); i++) {
            JSONObject request = submits.getJSONObject(i).getJSONObject("request");
            Handler submit = request == null ? null : handlers.get("submit/" + request.getString("action"));
            if (submit != null) submit.handle(new Call(this, "submit", body).with(request));
        }
        Handler handler = handlers.get(path);
        if (handler == null) {
            call.fail("接口不存在: " + path);
        } else {
            try {
                handler.handle(call);
            } catch (RuntimeException e) {
                call.fail("服务器错误: " + e.getMessage());
            }
        }
        return call.response;
    }

    /** Copies from's entries into into, merging objects key by key. */
    static void merge(JSONObject into, JSONObject from) {
        for (Map.Entry<String, Object> e : from.entrySet()) {
            Object old = into.get(e.getKey());
            if (old instanceof JSONObject && e.getValue() instanceof JSONObject) {
                merge((JSONObject) old, (JSONObject) e.getValue());
            } else {
                into.put(e.getKey(), e.getValue());
            }
        }
    }

    static String read(InputStream in) {
        try (InputStream s = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = s.read(b)) > 0) buf.write(b, 0, n);
            return buf.toString("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the backend alone: java backend.Backend [port]. */
    public static void main(String[] args) throws Exception {
        Backend backend = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend " + backend.url());
    }
}
