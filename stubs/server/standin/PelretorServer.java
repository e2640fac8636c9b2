// Stand-in for the app's REST server (api/v1.0, banner/info pages, payment page, issue files), driven by the files in stubs/server/data.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PelretorServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class Session {
        long id;
        JsonObject product;
        String owner, password, status = "WAITING";
    }

    public volatile boolean updateRequired = Boolean.getBoolean("standin.updateRequired");

    private final File data;
    private HttpServer http;
    private ExecutorService pool;
    private String base;
    private final Map<String, JsonObject> pubs = new LinkedHashMap<>();
    private JsonObject banner, images;
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, Set<Integer>> owned = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<Long, Session> sessions = new HashMap<>();
    private final List<Map<String, String>> logs = new ArrayList<>();
    private final Random random = new Random();
    private int nextUser = 100;
    private long nextSession = 77;

    private PelretorServer(File data) {
        this.data = data;
    }

    public static PelretorServer start(int port, File dataDir) throws IOException {
        PelretorServer s = new PelretorServer(dataDir);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.base = "http://127.0.0.1:" + s.port() + "/api/v1.0/";
        s.load();
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String apiUrl() {
        return base;
    }

    public String filesUrl() {
        return base + "files/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void setUpdateRequired(boolean required) {
        updateRequired = required;
    }

    public synchronized List<Map<String, String>> logs() {
        return new ArrayList<>(logs);
    }

    public synchronized Map<String, String> user(String email) {
        return byEmail(email);
    }

    public synchronized String status(long sessionId) {
        Session s = sessions.get(sessionId);
        return s == null ? null : s.status;
    }

    public synchronized void markPaid(long sessionId) {
        Session s = sessions.get(sessionId);
        if (s == null) throw new IllegalArgumentException("no payment session " + sessionId);
        paid(s);
    }

    private void load() throws IOException {
        File[] files = new File(data, "publications").listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) throw new IOException("no publications in " + data);
        for (File f : files) {
            JsonObject p = json("publications/" + f.getName()).getAsJsonObject();
            pubs.put(p.get("id").getAsString(), p);
        }
        banner = json("banner.json").getAsJsonObject();
        images = json("images.json").getAsJsonObject();
        for (JsonElement e : json("users.json").getAsJsonArray()) {
            Map<String, String> u = new LinkedHashMap<>();
            Set<Integer> own = new HashSet<>();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                if (f.getKey().equals("products")) {
                    for (JsonElement p : f.getValue().getAsJsonArray()) own.add(p.getAsInt());
                } else u.put(f.getKey(), f.getValue().getAsString());
            }
            users.put(u.get("id"), u);
            owned.put(u.get("id"), own);
        }
    }

    private String text(String rel) throws IOException {
        File f = new File(data, rel);
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{base}", base) : null;
    }

    private JsonElement json(String rel) throws IOException {
        String t = text(rel);
        if (t == null) throw new IOException("missing " + new File(data, rel));
        return new JsonParser().parse(t);
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void error(HttpExchange ex, int code, String message) throws IOException {
        json(ex, code, o("code", code, "message", message));
    }

    static void html(HttpExchange ex, String page) throws IOException {
        if (page == null) error(ex, 404, "Page not found");
        else send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private String newToken() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    private Map<String, String> byEmail(String email) {
        for (Map<String, String> u : users.values())
            if (email != null && !email.isEmpty() && email.equalsIgnoreCase(u.get("email"))) return u;
        return null;
    }

    private Map<String, String> tokenUser(HttpExchange ex) {
        String id = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("X-PELRETOR-TOKEN")));
        return id == null ? null : users.get(id);
    }

    private Map<String, String> newUser(Map<String, String> fields) {
        Map<String, String> u = new LinkedHashMap<>(fields);
        String id = String.valueOf(nextUser++);
        u.put("id", id);
        users.put(id, u);
        owned.put(id, new HashSet<>());
        return u;
    }

    static JsonObject userJson(Map<String, String> u) {
        return o("id", u.get("id"), "email", u.getOrDefault("email", ""), "name", u.getOrDefault("name", ""));
    }

    private JsonObject loggedIn(Map<String, String> u, String token) {
        if (token == null) tokens.put(token = newToken(), u.get("id"));
        return o("code", 200, "data", o("token", token, "user", userJson(u)));
    }

    private JsonObject product(String id) {
        for (JsonObject pub : pubs.values()) {
            for (JsonElement i : pub.getAsJsonArray("issues")) {
                JsonObject p = i.getAsJsonObject().getAsJsonObject("product");
                if (p.get("id").getAsString().equals(id)) return p;
            }
            for (JsonElement p : pub.getAsJsonArray("products"))
                if (p.getAsJsonObject().get("id").getAsString().equals(id)) return p.getAsJsonObject();
        }
        return null;
    }

    private JsonArray libraries(Map<String, String> u) {
        JsonArray out = new JsonArray();
        if (u == null) return out;
        Set<Integer> own = owned.get(u.get("id"));
        for (JsonObject pub : pubs.values()) {
            JsonArray singles = new JsonArray();
            for (JsonElement i : pub.getAsJsonArray("issues"))
                if (own.contains(i.getAsJsonObject().getAsJsonObject("product").get("id").getAsInt())) singles.add(i);
            if (singles.size() > 0) out.add(o("id", pub.get("id"), "title", pub.get("title").getAsString() + ": my issues", "issues", singles));
            for (JsonElement pe : pub.getAsJsonArray("products")) {
                JsonObject p = pe.getAsJsonObject();
                if (!p.has("subscriptionId") || !own.contains(p.get("id").getAsInt())) continue;
                JsonArray issues = new JsonArray();
                for (JsonElement i : pub.getAsJsonArray("issues"))
                    if (i.getAsJsonObject().get("subscriptionDate").getAsString().equals(p.get("subscriptionId").getAsString())) issues.add(i);
                out.add(o("id", p.get("id"), "title", p.get("title"), "issues", issues));
            }
        }
        return out;
    }

    private void paid(Session s) {
        s.status = "PAID";
        if (s.owner != null) owned.get(s.owner).add(s.product.get("id").getAsInt());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (this) {
                route(ex);
            }
        } catch (RuntimeException e) {
            error(ex, 400, "Bad request: " + e);
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.startsWith("/api/v1.0/")) {
            error(ex, 404, "Not found");
            return;
        }
        String[] s = path.substring("/api/v1.0/".length()).split("/");
        String route = ex.getRequestMethod() + " " + s[0] + (s[0].matches("user|payment|pages") && s.length > 1 ? "/" + s[1] : "");
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        Map<String, String> p;
        try (InputStream in = ex.getRequestBody()) {
            p = parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Map<String, String> u = tokenUser(ex);
        String token = ex.getRequestHeaders().getFirst("X-PELRETOR-TOKEN");
        if (s[0].equals("user") && !route.startsWith("POST user/login") && !route.equals("POST user/register")
                && !route.equals("POST user/forgot") && u == null) {
            json(ex, 401, o("code", 401, "error", "invalid_token", "message", "Missing or invalid user token"));
            return;
        }
        switch (route) {
            case "POST auth":
                json(ex, 200, o("data", o("server", "127.0.0.1:" + port())));
                return;
            case "POST token":
                json(ex, 200, o("data", o("token", u != null ? token : newToken())));
                return;
            case "GET version":
                Integer.parseInt(s[1]);
                json(ex, 200, o("data", o("updateRequired", updateRequired)));
                return;
            case "GET publication": {
                JsonObject pub = pubs.get(s[1]);
                if (pub == null || s.length != 3) error(ex, 404, "No publication " + s[1]);
                else if (s[2].equals("issues")) json(ex, 200, o("issues", pub.get("issues")));
                else if (s[2].equals("products")) json(ex, 200, o("items", pub.get("products"), "libraries", libraries(u)));
                else error(ex, 404, "Not found");
                return;
            }
            case "GET banner":
                if (s.length == 1) json(ex, 200, banner);
                else if (s.length == 5 && s[1].equals("view") && s[2].equals("bottom") && (s[3].equals("screen") || s[3].equals("category")))
                    html(ex, text("html/bottom.html").replace("{kind}", s[3]).replace("{value}", s[4].replaceAll("[^\\w.-]", "")));
                else error(ex, 404, "Not found");
                return;
            case "GET pages/about":
            case "GET pages/privacy":
            case "GET pages/help": {
                String lang = s.length > 2 ? s[2] : "en";
                String page = lang.matches("[a-z]{2}") ? text("pages/" + s[1] + "." + lang + ".html") : null;
                if (page == null) page = text("pages/" + s[1] + ".en.html");
                html(ex, page.replace("{lang}", lang));
                return;
            }
            case "GET images": {
                JsonObject im = images.has(s[1]) ? images.getAsJsonObject(s[1]) : null;
                if (im == null) {
                    error(ex, 404, "No image " + s[1]);
                    return;
                }
                BufferedImage img = new BufferedImage(im.get("width").getAsInt(), im.get("height").getAsInt(), BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = img.getGraphics();
                g.setColor(Color.decode(im.get("color").getAsString()));
                g.fillRect(0, 0, img.getWidth(), img.getHeight());
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                send(ex, 200, "image/png", out.toByteArray());
                return;
            }
            case "GET files": {
                File dir = s.length == 3 && s[1].matches("\\w+") && s[2].matches("[\\w-]+\\.zip")
                        ? new File(data, "files/" + s[1] + "/" + s[2].substring(0, s[2].length() - 4)) : null;
                if (dir == null || !dir.isDirectory()) {
                    error(ex, 404, "No file " + path);
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out); Stream<Path> walk = Files.walk(dir.toPath())) {
                    for (Path f : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                        ZipEntry e = new ZipEntry(dir.toPath().relativize(f).toString().replace(File.separatorChar, '/'));
                        e.setTime(1420070400000L);
                        zip.putNextEntry(e);
                        zip.write(Files.readAllBytes(f));
                        zip.closeEntry();
                    }
                }
                send(ex, 200, "application/zip", out.toByteArray());
                return;
            }
            case "GET log":
                logs.add(q);
                json(ex, 200, new JsonObject());
                return;
            case "POST user/register": {
                if (p.getOrDefault("email", "").isEmpty() || p.getOrDefault("password", "").isEmpty())
                    error(ex, 400, "E-mail and password are required");
                else if (byEmail(p.get("email")) != null) error(ex, 409, "This e-mail is already registered");
                else json(ex, 200, loggedIn(newUser(p), null));
                return;
            }
            case "POST user/login": {
                if (s.length == 3 && s[2].equals("facebook")) {
                    String fb = p.getOrDefault("facebook_access_token", "");
                    if (fb.isEmpty()) {
                        error(ex, 400, "facebook_access_token is required");
                        return;
                    }
                    String key = p.getOrDefault("id", fb);
                    Map<String, String> f = null;
                    for (Map<String, String> x : users.values()) if (key.equals(x.get("facebook"))) f = x;
                    if (f == null) f = newUser(Map.of("facebook", key, "email", p.getOrDefault("email", ""), "name", p.getOrDefault("name", "Facebook user")));
                    json(ex, 200, loggedIn(f, null));
                    return;
                }
                Map<String, String> l = byEmail(p.get("email"));
                if (l == null || !l.get("password").equals(p.get("password"))) error(ex, 403, "Wrong e-mail or password");
                else json(ex, 200, loggedIn(l, null));
                return;
            }
            case "POST user/forgot": {
                Map<String, String> f = p.containsKey("email") ? byEmail(p.get("email")) : u;
                if (f == null) {
                    error(ex, 404, "No account with this e-mail");
                    return;
                }
                f.put("resetRequested", "true");
                json(ex, 200, o("code", 200, "message", "Password reset instructions were sent to " + f.get("email")));
                return;
            }
            case "POST user/update": {
                Map<String, String> other = byEmail(p.get("email"));
                if (s.length != 3 || !s[2].equals(u.get("id"))) error(ex, 403, "You can only update your own profile");
                else if (other != null && other != u) error(ex, 409, "This e-mail is already registered");
                else {
                    p.remove("id");
                    u.putAll(p);
                    json(ex, 200, loggedIn(u, token));
                }
                return;
            }
            case "GET user/library":
                json(ex, 200, o("libraries", libraries(u)));
                return;
            case "GET user/subscription": {
                JsonObject pub = pubs.get(s.length == 3 ? s[2] : "");
                if (pub == null) {
                    error(ex, 404, "No publication");
                    return;
                }
                String sub = "0";
                for (JsonElement pe : pub.getAsJsonArray("products")) {
                    JsonObject pr = pe.getAsJsonObject();
                    if (pr.has("subscriptionId") && owned.get(u.get("id")).contains(pr.get("id").getAsInt()))
                        sub = pr.get("subscriptionId").getAsString();
                }
                json(ex, 200, o("success", !sub.equals("0"), "publication", o("subscriptionId", sub)));
                return;
            }
            case "POST payment/session": {
                if (s.length == 2) {
                    JsonObject pr = product(p.getOrDefault("products", ""));
                    if (pr == null) {
                        error(ex, 404, "Unknown product " + p.get("products"));
                        return;
                    }
                    Session n = new Session();
                    n.id = nextSession++;
                    n.product = pr;
                    Map<String, String> owner = u != null ? u : byEmail(p.get("description"));
                    n.owner = owner == null ? null : owner.get("id");
                    n.password = newToken().substring(0, 8);
                    sessions.put(n.id, n);
                    String page = base + "payment/page/" + n.id;
                    json(ex, 200, o("session", o("id", n.id, "url", page, "password", n.password,
                            "redirect", o("successUrl", page + "/success", "cancelUrl", page + "/cancel"))));
                    return;
                }
                Session f = s.length == 4 && s[3].equals("finish") ? sessions.get(Long.parseLong(s[2])) : null;
                if (f == null) error(ex, 404, "No payment session");
                else if (!f.password.equals(p.get("password"))) error(ex, 403, "Wrong session password");
                else {
                    if (f.owner == null && u != null) f.owner = u.get("id");
                    if ("free".equals(p.get("signature")) && f.status.equals("WAITING") && Double.parseDouble(f.product.get("price").getAsString()) == 0)
                        paid(f);
                    json(ex, 200, o("result", o("status", f.status)));
                }
                return;
            }
            case "GET payment/session": {
                Session st = s.length == 4 && s[3].equals("state") ? sessions.get(Long.parseLong(s[2])) : null;
                if (st == null) error(ex, 404, "No payment session");
                else json(ex, 200, o("result", o("status", st.status)));
                return;
            }
            case "GET payment/page": {
                Session pg = s.length >= 3 ? sessions.get(Long.parseLong(s[2])) : null;
                String file = s.length == 3 ? "html/payment.html" : "html/payment-return.html";
                if (pg == null || s.length > 4 || s.length == 4 && !s[3].matches("success|cancel|abort")) {
                    error(ex, 404, "No payment page");
                    return;
                }
                if (s.length == 4 && s[3].matches("cancel|abort") && pg.status.equals("WAITING")) pg.status = "CANCELED";
                String page = base + "payment/page/" + pg.id;
                if (s.length == 4 && s[3].equals("abort")) {
                    // the page's Cancel, as a gateway's: cancels, then redirects to the cancel URL (which the app intercepts unloaded)
                    ex.getResponseHeaders().set("Location", page + "/cancel");
                    send(ex, 302, "text/html", new byte[0]);
                    return;
                }
                html(ex, text(file).replace("{id}", String.valueOf(pg.id)).replace("{title}", pg.product.get("title").getAsString())
                        .replace("{price}", pg.product.get("price").getAsString()).replace("{status}", pg.status)
                        .replace("{success}", page + "/success").replace("{cancel}", page + "/abort"));
                return;
            }
            default:
                error(ex, 404, "Not found: " + ex.getRequestMethod() + " " + path);
        }
    }

    public static void main(String[] args) throws Exception {
        PelretorServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("api.url=" + s.apiUrl());
        System.out.println("files.url=" + s.filesUrl());
        Thread.currentThread().join();
    }
}
