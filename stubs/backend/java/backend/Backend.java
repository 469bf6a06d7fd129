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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
    /** Uploaded files by name, served at files/<name>. */
    public final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();

    /** A web page the backend serves at web/<path>: HTML made from the query parameters. */
    public interface Page {
        String html(Map<String, String> query);
    }
    private HttpServer server;
    private ServerSocket downloads;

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

    public void page(String path, Page page) {
        pages.put(path, page);
    }

    /** Starts on the loopback; port 0 takes a free one. */
    public Backend start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/api/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            JSONObject body = JSON.parseObject(read(exchange.getRequestBody()));
            // "{server}" in the data stands for this backend's own address, "{token}" for the caller's session.
            JSONObject res = answer(path, body);
            String token = res.containsKey("token") ? res.getString("token") : body.getString("token");
            String out = res.toJSONString().replace("{server}", url()).replace("{token}", token == null ? "" : token);
            byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        // The web pages (agreement, privacy, shared pages): db.pages.<web_no> {title, body}.
        server.createContext("/v3/wv/staticpage/init", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String no = query == null ? "" : query.replaceAll("^(?:.*&)?web_no=([^&]*).*$", "$1");
            JSONObject page;
            synchronized (this) {
                page = db.getJSONObject("pages") == null ? null : db.getJSONObject("pages").getJSONObject(no);
            }
            byte[] bytes = (page == null ? "<html><body>页面不存在</body></html>"
                    : "<html><head><meta charset=\"utf-8\"><title>" + page.getString("title") + "</title></head><body><p>"
                    + page.getString("body") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(page == null ? 404 : 200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.createContext("/files/", exchange -> {
            byte[] bytes = file(exchange.getRequestURI().getPath().substring("/files/".length()));
            exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                if (bytes != null) os.write(bytes);
            }
        });
        server.createContext("/web/", exchange -> {
            Page page = pages.get(exchange.getRequestURI().getPath().substring("/web/".length()));
            Map<String, String> query = new HashMap<>();
            String q = exchange.getRequestURI().getRawQuery();
            for (String pair : q == null ? new String[0] : q.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            String html;
            synchronized (this) {
                html = page == null ? null : page.html(query);
            }
            byte[] bytes = html == null ? new byte[0] : html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(html == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        downloads = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!downloads.isClosed()) {
                try {
                    Socket socket = downloads.accept();
                    Thread sender = new Thread(() -> download(socket), "backend-download");
                    sender.setDaemon(true);
                    sender.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "backend-downloads");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    /**
     * The files (see file()) as the videos' download server sends them: over a slow line (64 KB a
     * second), and in part when asked with "Range: bytes=<from>-[<to>]", so that a paused download
     * goes on where it stopped. Its own socket, as the JDK server writes "Content-length" and the
     * JVM's HttpURLConnection, unlike Android's, only finds "Content-Length" in its header map.
     */
    private void download(Socket socket) {
        try (Socket s = socket) {
            java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = in.readLine().split(" ");
            String range = null;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase().startsWith("range: bytes=")) range = line.substring(13);
            }
            byte[] bytes = file(request[1].substring("/files/".length()));
            int from = 0;
            int to = bytes == null ? -1 : bytes.length - 1;
            if (range != null && bytes != null) {
                String[] ends = range.split("-", -1);
                from = Integer.parseInt(ends[0].trim());
                if (!ends[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(ends[1].trim()));
            }
            String head = bytes == null ? "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n"
                    : (range != null ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-" + to + "/" + bytes.length + "\r\n" : "HTTP/1.1 200 OK\r\n")
                    + "Accept-Ranges: bytes\r\nContent-Type: application/octet-stream\r\nContent-Length: " + (to + 1 - from) + "\r\n";
            OutputStream out = s.getOutputStream();
            out.write((head + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            for (int at = from; bytes != null && !"HEAD".equals(request[0]) && at <= to; at += 16384) {
                out.write(bytes, at, Math.min(16384, to + 1 - at));
                out.flush();
                Thread.sleep(250);
            }
        } catch (IOException | InterruptedException e) {
            // The download was paused or removed: the app closed the connection.
        }
    }

    /**
     * The file at files/<name>: uploaded (the files map; db.files: name -> base64, see SettingsApi
     * cos/upload), or played and downloaded (db.files: name -> {text} or {size} of made-up bytes).
     */
    byte[] file(String name) {
        Object file;
        synchronized (this) {
            JSONObject stored = db.getJSONObject("files");
            file = files.containsKey(name) ? files.get(name) : stored == null ? null : stored.get(name);
        }
        return file instanceof byte[] ? (byte[]) file
                : file instanceof String ? java.util.Base64.getDecoder().decode((String) file)
                : !(file instanceof JSONObject) ? null : ((JSONObject) file).containsKey("text")
                ? ((JSONObject) file).getString("text").getBytes(StandardCharsets.UTF_8) : new byte[((JSONObject) file).getIntValue("size")];
    }

    /** Where the videos download from: files/<name> there. */
    public String downloadUrl() {
        return "http://127.0.0.1:" + downloads.getLocalPort() + "/files/";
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
        try {
            downloads.close();
        } catch (IOException ignored) {
        }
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
