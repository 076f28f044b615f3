/*
 * Stand-in of the institute's PHP server, for the tests and the demo start (not part of the app).
 *
 * The app calls hard-coded hosts; the JVM's proxy settings send every request here instead:
 *   -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18089     plain http (absolute-form requests)
 *   -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=18090   https: a CONNECT tunnel to a local HTTPS
 *   -Djavax.net.ssl.trustStore=... -Dtest.tls.keyStore=... server using the test certificate
 * (ports default to 18089/18090). Whatever the host, a request is answered by the end of its path:
 *   .../uploads/<file>                       a file of the store ("uploads/<file>")
 *   .../web_admin/resource/<Type>/<file>     a file of the store ("resource/<Type>/<file>")
 *   .../assets/images/profile/<file>         the institute logo ("logo/<file>")
 *   .../<name>.php                           the endpoint registered under that file name
 * anything else, or a missing file, gets 404.
 *
 * Data: an H2 in-memory database made from stubs/server/seed.sql (unquoted names are lower case,
 * so result labels are the JSON keys), and an in-memory file store. reset() makes both afresh.
 *
 * Use: InstituteServer.start() (once per JVM; later calls are cheap), InstituteServer.reset()
 * before each test, InstituteServer.query("SELECT ... WHERE email = ?", email) / update(...)
 * to read and change data (one(...) first row or null, value(...) first cell as text or null),
 * InstituteServer.file("uploads/x.png") / putFile(...) for the file store, down(true) to answer
 * every request 503 as an unreachable server would, plainRequests() for the file names asked for over
 * plain http (reset() clears both).
 * Standalone: java -cp <test classpath> -D<proxy properties> stub.institute.InstituteServer
 * (the seed is found under the working directory or above the classes; -Dinstitute.seed=<file> names it).
 *
 * ADDING AN ENDPOINT GROUP: write a class in this package, e.g.
 *     final class PostsApi {
 *         static void register(Api api) {
 *             api.on("getPosts.php", PostsApi::getPosts);
 *         }
 *         private static String getPosts(Req r) {
 *             return InstituteServer.json(InstituteServer.query(
 *                     "SELECT ... FROM posts WHERE branch_id = ?", r.p("id")));
 *         }
 *     }
 * and add its line to registerGroups() below. A handler reads parameters with r.p("email")
 * (query string, form body and multipart fields alike; "" when absent) and files with
 * r.file("image") (r.file("image").save(name) keeps it as uploads/<name>); it returns the body
 * text its caller parses: "0"/"1" etc., or json(rows) / jsonRow("key", value, ...) for a JSON array
 * of objects whose values are all strings, as the PHP server sends them; now() gives a time as
 * the app reads it. Handlers run one at a time. New SQL takes values as parameters (?).
 */
package stub.institute;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class InstituteServer {

    /** One line per endpoint group. */
    private static void registerGroups(Api api) {
        StartApi.register(api);
        BatchesApi.register(api);
        AttendanceApi.register(api);
        PostsApi.register(api);
        DiscussionsApi.register(api);
        ChatApi.register(api);
        InfoApi.register(api);
        ProfileApi.register(api);
        TestsApi.register(api);
        AssignmentsApi.register(api);
    }

    /** The app's version the server announces (sanjeev's SplashActivity goes on only for "2"). */
    static final String APP_VERSION = "2";

    /** A 1x1 PNG: the bytes of every seeded image. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOwD9wKAAIYAUbjA7okAAAAAElFTkSuQmCC");

    /** Key in System.getProperties() of the JVM-wide holder of the handler that serves the ports. */
    private static final String ROUTE_KEY = "stub.institute.route";
    private static final Object LOCK = new Object();
    private static InstituteServer instance;

    private final Api api = new Api();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final File seed = findSeed();
    private Connection db;

    private InstituteServer() {
        registerGroups(api);
    }

    // ------------------------------------------------------------------ start, reset, main

    /**
     * Opens the proxy ports (once per JVM) and the seeded database. Robolectric may load this
     * class once per sandbox class loader: the ports stay with the first start() and hand every
     * request to the server of the latest start().
     */
    public static InstituteServer start() {
        synchronized (LOCK) {
            if (instance == null) {
                InstituteServer s = new InstituteServer();
                s.reopen();
                instance = s;
            }
        }
        route().set(instance::handle);
        return instance;
    }

    /** A fresh database from seed.sql and a fresh file store holding the seeded files. */
    public static void reset() {
        InstituteServer s = start();
        synchronized (LOCK) {
            s.reopen();
        }
        down = false;
        plain.clear();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Institute server stand-in: http proxy 127.0.0.1:" + port("http.proxyPort", 18089)
                + ", https proxy 127.0.0.1:" + port("https.proxyPort", 18090)
                + (System.getProperty("test.tls.keyStore") == null ? " (off: no -Dtest.tls.keyStore)" : "")
                + ", seed " + instance.seed);
        Thread.currentThread().join();
    }

    private void reopen() {
        try {
            if (db != null)
                db.close(); // the in-memory database goes with its last connection
            db = new org.h2.Driver().connect("jdbc:h2:mem:institute;DATABASE_TO_LOWER=TRUE", new Properties());
            try (Reader in = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
                org.h2.tools.RunScript.execute(db, in);
            }
            files.clear();
            for (Map<String, Object> row : query(db, "SELECT path FROM seed_files"))
                files.put((String) row.get("path"), seedBytes((String) row.get("path")));
        } catch (Exception e) {
            throw new IllegalStateException("cannot seed the institute server from " + seed, e);
        }
    }

    private static byte[] seedBytes(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        if (type != null && type.startsWith("image/"))
            return PNG;
        return ("Seeded file " + path + " of the institute server stand-in.\n").getBytes(StandardCharsets.UTF_8);
    }

    /** -Dinstitute.seed, else stubs/server/seed.sql under the working directory or above the classes. */
    private static File findSeed() {
        String given = System.getProperty("institute.seed");
        if (given != null)
            return new File(given);
        List<File> roots = new ArrayList<>();
        roots.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
        try {
            roots.add(new File(InstituteServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
        }
        for (File root : roots)
            for (File dir = root; dir != null; dir = dir.getParentFile()) {
                File f = new File(dir, "stubs/server/seed.sql");
                if (f.isFile())
                    return f;
            }
        throw new IllegalStateException("stubs/server/seed.sql not found (set -Dinstitute.seed=<file>)");
    }

    // ------------------------------------------------------------------ data access

    /** Rows of a SELECT as maps from lower-case column label to value (in column order). */
    public static List<Map<String, Object>> query(String sql, Object... params) {
        InstituteServer s = start();
        synchronized (LOCK) {
            return query(s.db, sql, params);
        }
    }

    /** The first row, or null. */
    public static Map<String, Object> one(String sql, Object... params) {
        List<Map<String, Object>> rows = query(sql, params);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The first column of the first row as text, or null when there is no row. */
    public static String value(String sql, Object... params) {
        Map<String, Object> row = one(sql, params);
        return row == null ? null : text(row.values().iterator().next());
    }

    /** INSERT / UPDATE / DELETE; returns the number of rows changed. */
    public static int update(String sql, Object... params) {
        InstituteServer s = start();
        synchronized (LOCK) {
            try (PreparedStatement st = prepare(s.db, sql, params)) {
                return st.executeUpdate();
            } catch (SQLException e) {
                throw new IllegalStateException(sql, e);
            }
        }
    }

    private static List<Map<String, Object>> query(Connection db, String sql, Object... params) {
        try (PreparedStatement st = prepare(db, sql, params); ResultSet rs = st.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++)
                    row.put(md.getColumnLabel(i), rs.getObject(i));
                rows.add(row);
            }
            return rows;
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    private static PreparedStatement prepare(Connection db, String sql, Object... params) throws SQLException {
        PreparedStatement st = db.prepareStatement(sql);
        for (int i = 0; i < params.length; i++)
            st.setObject(i + 1, params[i]);
        return st;
    }

    // ------------------------------------------------------------------ answers

    /** A JSON array of objects with every value as a string (null as ""), as the PHP server answers. */
    public static String json(List<Map<String, Object>> rows) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, String> o = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : row.entrySet())
                o.put(e.getKey(), text(e.getValue()));
            out.add(o);
        }
        return new GsonBuilder().disableHtmlEscaping().create().toJson(out);
    }

    /** json() of one object: row("a", 1, "b", "x") is [{"a":"1","b":"x"}]. */
    public static String jsonRow(Object... keysAndValues) {
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(row(keysAndValues));
        return json(rows);
    }

    /** A row built by hand: row("a", 1, "b", "x"). */
    public static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2)
            row.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        return row;
    }

    static String text(Object v) {
        if (v == null)
            return "";
        if (v instanceof BigDecimal)
            return ((BigDecimal) v).toPlainString();
        return String.valueOf(v);
    }

    /** The time as the app reads it ("yyyy-MM-dd HH:mm:ss", the institute's clock at GMT+05:30). */
    public static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+05:30"));
        return format.format(new Date());
    }

    // ------------------------------------------------------------------ file store

    /** Keeps a file: "uploads/<name>", "resource/<Type>/<name>" or "logo/<name>". */
    public static void putFile(String path, byte[] bytes) {
        start().files.put(path, bytes);
    }

    /** A stored file, or null. */
    public static byte[] file(String path) {
        return start().files.get(path);
    }

    /** The store key a request path names, or null when it names no file. */
    static String fileKey(List<String> seg) {
        int n = seg.size();
        if (n < 2)
            return null;
        String last = seg.get(n - 1);
        int i = seg.indexOf("uploads");
        if (i >= 0 && i < n - 1)
            return "uploads/" + last;
        i = seg.indexOf("resource");
        if (i > 0 && seg.get(i - 1).equals("web_admin") && i < n - 2)
            return "resource/" + seg.get(i + 1) + "/" + last;
        i = seg.lastIndexOf("profile");
        if (i >= 2 && seg.get(i - 1).equals("images") && seg.get(i - 2).equals("assets") && i == n - 2)
            return "logo/" + last;
        return null;
    }

    // ------------------------------------------------------------------ HTTP

    /** Requests being answered, and when the last one came or went (tests wait for the server to be quiet). */
    private static final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
    private static volatile long lastSeen;

    /** The file names asked for over plain http since the last reset; every other request came over https. */
    private static final Set<String> plain = ConcurrentHashMap.newKeySet();

    public static Set<String> plainRequests() {
        return plain;
    }

    /** While set, every request is answered 503, as when the server can't be reached (tests of error paths). */
    private static volatile boolean down;

    public static void down(boolean value) {
        down = value;
    }

    /** How long no request has been in progress: 0 while one is. */
    public static long quietMillis() {
        return busy.get() > 0 ? 0 : System.currentTimeMillis() - lastSeen;
    }

    private void handle(HttpExchange ex) throws IOException {
        busy.incrementAndGet();
        lastSeen = System.currentTimeMillis();
        try {
            byte[] body = Req.readAll(ex.getRequestBody());
            if (down) {
                send(ex, 503, "text/plain", "Service Unavailable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            URI uri = ex.getRequestURI();
            List<String> seg = new ArrayList<>();
            for (String s : String.valueOf(uri.getPath()).split("/"))
                if (!s.isEmpty())
                    seg.add(s);
            String last = seg.isEmpty() ? "" : seg.get(seg.size() - 1);
            if (!(ex instanceof HttpsExchange))
                plain.add(last);
            String key = fileKey(seg);
            if (key != null) {
                byte[] data = files.get(key);
                if (data == null)
                    send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                else {
                    String type = URLConnection.guessContentTypeFromName(last);
                    send(ex, 200, type == null ? "application/octet-stream" : type, data);
                }
                return;
            }
            Endpoint endpoint = api.get(last);
            if (endpoint == null) {
                send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = new Req(ex.getRequestMethod(), last, uri.getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), body);
            String answer;
            synchronized (LOCK) {
                answer = endpoint.answer(req);
            }
            send(ex, 200, "text/html; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.err.println("institute server: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " failed");
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            lastSeen = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static int port(String property, int byDefault) {
        return Integer.getInteger(property, byDefault);
    }

    /** The JVM-wide handler holder; the ports are opened with it, once. */
    @SuppressWarnings("unchecked")
    private static AtomicReference<HttpHandler> route() {
        Properties jvm = System.getProperties();
        synchronized (jvm) {
            AtomicReference<HttpHandler> route = (AtomicReference<HttpHandler>) jvm.get(ROUTE_KEY);
            if (route == null) {
                route = new AtomicReference<>();
                try {
                    openPorts(route);
                } catch (Exception e) {
                    throw new IllegalStateException("cannot open the institute server's ports", e);
                }
                jvm.put(ROUTE_KEY, route);
            }
            return route;
        }
    }

    private static void openPorts(final AtomicReference<HttpHandler> route) throws Exception {
        HttpHandler handler = ex -> route.get().handle(ex);
        ExecutorService workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "institute-server");
            t.setDaemon(true);
            return t;
        });
        SSLContext tls = null; // no certificate (no -Dtest.tls.keyStore): plain http only
        String keyStore = System.getProperty("test.tls.keyStore");
        if (keyStore != null) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore)) {
                store.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, "changeit".toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        }
        InetAddress local = InetAddress.getByName("127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(local, port("http.proxyPort", 18089)), 50);
        http.createContext("/", handler);
        http.setExecutor(workers);
        http.start();
        if (tls == null)
            return;

        HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 0), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", handler);
        https.setExecutor(workers);
        https.start();

        final int tlsPort = https.getAddress().getPort();
        final ServerSocket connect = new ServerSocket(port("https.proxyPort", 18090), 50, local);
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    final Socket client = connect.accept();
                    workers.execute(() -> tunnel(client, tlsPort, workers));
                } catch (IOException e) {
                    return;
                }
            }
        }, "institute-server-connect");
        accept.setDaemon(true);
        accept.start();
    }

    /** Answers "CONNECT host:443" and pipes the bytes both ways to the local HTTPS server. */
    private static void tunnel(Socket client, int tlsPort, ExecutorService workers) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            while (head.length() < 8192 && !head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0)
                    return;
                head.append((char) b);
            }
            OutputStream out = c.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket upstream = new Socket(InetAddress.getByName("127.0.0.1"), tlsPort)) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                final InputStream clientIn = in;
                final OutputStream upOut = upstream.getOutputStream();
                workers.execute(() -> {
                    pipe(clientIn, upOut);
                    try {
                        upstream.shutdownOutput();
                    } catch (IOException ignored) {
                    }
                });
                pipe(upstream.getInputStream(), out);
            }
        } catch (IOException ignored) {
        }
    }

    private static void pipe(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }
}
