// Stand-in for the app's REST server (api/v1.0, banner/info pages, payment page, issue files), driven by the files in stubs/server/data.
// The token server that auth names is the same API over TLS, with a key made at start (keytool) for 127.0.0.1.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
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

    public volatile boolean updateRequired;

    private final File data;
    private HttpServer http;
    private HttpsServer https;
    private SSLContext tls;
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
        PelretorServer server = new PelretorServer(dataDir);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.base = "http://127.0.0.1:" + server.port() + "/api/v1.0/";
        server.load();
        server.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        server.tls = tls();
        server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.https.setHttpsConfigurator(new HttpsConfigurator(server.tls));
        for (HttpServer listener : List.of(server.http, server.https)) {
            listener.setExecutor(server.pool);
            listener.createContext("/", server::handle);
            listener.start();
        }
        return server;
    }

    /** A key and certificate for 127.0.0.1, made by the JDK's keytool; the context trusts that certificate alone. */
    private static SSLContext tls() throws IOException {
        File file = File.createTempFile("standin", ".p12");
        char[] password = "standin".toCharArray();
        try {
            file.delete();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "standin",
                    "-keyalg", "EC", "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", new String(password)).redirectErrorStream(true).start();
            String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) throw new IOException("keytool: " + output);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
            trustManagers.init(keys);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        } finally {
            file.delete();
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int tlsPort() {
        return https.getAddress().getPort();
    }

    /** For callers on this machine: the context that trusts this server's certificate. */
    public SSLContext tlsContext() {
        return tls;
    }

    public String apiUrl() {
        return base;
    }

    public String filesUrl() {
        return base + "files/";
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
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
        Session session = sessions.get(sessionId);
        return session == null ? null : session.status;
    }

    public synchronized void markPaid(long sessionId) {
        Session session = sessions.get(sessionId);
        if (session == null) throw new IllegalArgumentException("no payment session " + sessionId);
        paid(session);
    }

    private void load() throws IOException {
        File[] files = new File(data, "publications").listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) throw new IOException("no publications in " + data);
        for (File file : files) {
            JsonObject pub = json("publications/" + file.getName()).getAsJsonObject();
            pubs.put(pub.get("id").getAsString(), pub);
        }
        banner = json("banner.json").getAsJsonObject();
        images = json("images.json").getAsJsonObject();
        for (JsonElement element : json("users.json").getAsJsonArray()) {
            Map<String, String> user = new LinkedHashMap<>();
            Set<Integer> own = new HashSet<>();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                if (field.getKey().equals("products")) {
                    for (JsonElement id : field.getValue().getAsJsonArray()) own.add(id.getAsInt());
                } else user.put(field.getKey(), field.getValue().getAsString());
            }
            users.put(user.get("id"), user);
            owned.put(user.get("id"), own);
        }
    }

    private String text(String rel) throws IOException {
        File file = new File(data, rel);
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{base}", base) : null;
    }

    private JsonElement json(String rel) throws IOException {
        String content = text(rel);
        if (content == null) throw new IOException("missing " + new File(data, rel));
        return new JsonParser().parse(content);
    }

    static JsonObject object(Object... pairs) {
        JsonObject result = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2)
            result.add((String) pairs[i], pairs[i + 1] instanceof JsonElement ? (JsonElement) pairs[i + 1] : GSON.toJsonTree(pairs[i + 1]));
        return result;
    }

    static Map<String, String> parse(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int pos = pair.indexOf('=');
            map.put(URLDecoder.decode(pos < 0 ? pair : pair.substring(0, pos), StandardCharsets.UTF_8),
                    pos < 0 ? "" : URLDecoder.decode(pair.substring(pos + 1), StandardCharsets.UTF_8));
        }
        return map;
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
        json(ex, code, object("code", code, "message", message));
    }

    static void html(HttpExchange ex, String page) throws IOException {
        if (page == null) error(ex, 404, "Page not found");
        else send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private String newToken() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    private Map<String, String> byEmail(String email) {
        for (Map<String, String> user : users.values())
            if (email != null && !email.isEmpty() && email.equalsIgnoreCase(user.get("email"))) return user;
        return null;
    }

    private Map<String, String> tokenUser(HttpExchange ex) {
        String id = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("X-PELRETOR-TOKEN")));
        return id == null ? null : users.get(id);
    }

    private Map<String, String> newUser(Map<String, String> fields) {
        Map<String, String> user = new LinkedHashMap<>(fields);
        String id = String.valueOf(nextUser++);
        user.put("id", id);
        users.put(id, user);
        owned.put(id, new HashSet<>());
        return user;
    }

    static JsonObject userJson(Map<String, String> user) {
        return object("id", user.get("id"), "email", user.getOrDefault("email", ""), "name", user.getOrDefault("name", ""));
    }

    private JsonObject loggedIn(Map<String, String> user, String token) {
        if (token == null) tokens.put(token = newToken(), user.get("id"));
        return object("code", 200, "data", object("token", token, "user", userJson(user)));
    }

    private JsonObject product(String id) {
        for (JsonObject pub : pubs.values()) {
            for (JsonElement issue : pub.getAsJsonArray("issues")) {
                JsonObject product = issue.getAsJsonObject().getAsJsonObject("product");
                if (product.get("id").getAsString().equals(id)) return product;
            }
            for (JsonElement product : pub.getAsJsonArray("products"))
                if (product.getAsJsonObject().get("id").getAsString().equals(id)) return product.getAsJsonObject();
        }
        return null;
    }

    private JsonArray libraries(Map<String, String> user) {
        JsonArray out = new JsonArray();
        if (user == null) return out;
        Set<Integer> own = owned.get(user.get("id"));
        for (JsonObject pub : pubs.values()) {
            JsonArray singles = new JsonArray();
            for (JsonElement issue : pub.getAsJsonArray("issues"))
                if (own.contains(issue.getAsJsonObject().getAsJsonObject("product").get("id").getAsInt())) singles.add(issue);
            if (singles.size() > 0) out.add(object("id", pub.get("id"), "title", pub.get("title").getAsString() + ": my issues", "issues", singles));
            for (JsonElement element : pub.getAsJsonArray("products")) {
                JsonObject product = element.getAsJsonObject();
                if (!product.has("subscriptionId") || !own.contains(product.get("id").getAsInt())) continue;
                JsonArray issues = new JsonArray();
                for (JsonElement issue : pub.getAsJsonArray("issues"))
                    if (issue.getAsJsonObject().get("subscriptionDate").getAsString().equals(product.get("subscriptionId").getAsString())) issues.add(issue);
                out.add(object("id", product.get("id"), "title", product.get("title"), "issues", issues));
            }
        }
        return out;
    }

    private void paid(Session session) {
        session.status = "PAID";
        if (session.owner != null) owned.get(session.owner).add(session.product.get("id").getAsInt());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (this) {
                route(ex);
            }
        } catch (RuntimeException exception) {
            error(ex, 400, "Bad request: " + exception);
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.startsWith("/api/v1.0/")) {
            error(ex, 404, "Not found");
            return;
        }
        String[] parts = path.substring("/api/v1.0/".length()).split("/");
        String route = ex.getRequestMethod() + " " + parts[0] + (parts[0].matches("user|payment|pages") && parts.length > 1 ? "/" + parts[1] : "");
        Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
        Map<String, String> body;
        try (InputStream in = ex.getRequestBody()) {
            body = parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Map<String, String> user = tokenUser(ex);
        String token = ex.getRequestHeaders().getFirst("X-PELRETOR-TOKEN");
        if (parts[0].equals("user") && !route.startsWith("POST user/login") && !route.equals("POST user/register")
                && !route.equals("POST user/forgot") && user == null) {
            json(ex, 401, object("code", 401, "error", "invalid_token", "message", "Missing or invalid user token"));
            return;
        }
        switch (route) {
            case "POST auth":
                json(ex, 200, object("data", object("server", "127.0.0.1:" + tlsPort())));
                return;
            case "POST token":
                json(ex, 200, object("data", object("token", user != null ? token : newToken())));
                return;
            case "GET version":
                Integer.parseInt(parts[1]);
                json(ex, 200, object("data", object("updateRequired", updateRequired)));
                return;
            case "GET publication": {
                JsonObject pub = pubs.get(parts[1]);
                if (pub == null || parts.length != 3) error(ex, 404, "No publication " + parts[1]);
                else if (parts[2].equals("issues")) json(ex, 200, object("issues", pub.get("issues")));
                else if (parts[2].equals("products")) json(ex, 200, object("items", pub.get("products"), "libraries", libraries(user)));
                else error(ex, 404, "Not found");
                return;
            }
            case "GET banner":
                if (parts.length == 1) json(ex, 200, banner);
                else if (parts.length == 5 && parts[1].equals("view") && parts[2].equals("bottom") && (parts[3].equals("screen") || parts[3].equals("category")))
                    html(ex, text("html/bottom.html").replace("{kind}", parts[3]).replace("{value}", parts[4].replaceAll("[^\\w.-]", "")));
                else error(ex, 404, "Not found");
                return;
            case "GET pages/about":
            case "GET pages/privacy":
            case "GET pages/help": {
                String lang = parts.length > 2 ? parts[2] : "en";
                String page = lang.matches("[a-z]{2}") ? text("pages/" + parts[1] + "." + lang + ".html") : null;
                if (page == null) page = text("pages/" + parts[1] + ".en.html");
                html(ex, page.replace("{lang}", lang));
                return;
            }
            case "GET images": {
                JsonObject spec = images.has(parts[1]) ? images.getAsJsonObject(parts[1]) : null;
                if (spec == null) {
                    error(ex, 404, "No image " + parts[1]);
                    return;
                }
                BufferedImage img = new BufferedImage(spec.get("width").getAsInt(), spec.get("height").getAsInt(), BufferedImage.TYPE_INT_RGB);
                Graphics graphics = img.getGraphics();
                graphics.setColor(Color.decode(spec.get("color").getAsString()));
                graphics.fillRect(0, 0, img.getWidth(), img.getHeight());
                graphics.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                send(ex, 200, "image/png", out.toByteArray());
                return;
            }
            case "GET files": {
                if (parts.length == 3 && parts[1].matches("\\w+") && parts[2].matches("[\\w-]+\\.dd")) {
                    // a download descriptor (OMA DD) that names the zip of the same name
                    String zip = base + "files/" + parts[1] + "/" + parts[2].replace(".dd", ".zip");
                    send(ex, 200, "application/vnd.oma.dd+xml", ("<?xml version=\"1.0\"?>\n<media xmlns=\"http://www.openmobilealliance.org/xmlns/dd\">\n"
                            + "  <type>application/zip</type>\n  <objectURI>" + zip + "</objectURI>\n</media>\n").getBytes(StandardCharsets.UTF_8));
                    return;
                }
                File dir = parts.length == 3 && parts[1].matches("\\w+") && parts[2].matches("[\\w-]+\\.zip")
                        ? new File(data, "files/" + parts[1] + "/" + parts[2].substring(0, parts[2].length() - 4)) : null;
                if (dir == null || !dir.isDirectory()) {
                    error(ex, 404, "No file " + path);
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out); Stream<Path> walk = Files.walk(dir.toPath())) {
                    for (Path file : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                        ZipEntry entry = new ZipEntry(dir.toPath().relativize(file).toString().replace(File.separatorChar, '/'));
                        entry.setTime(1420070400000L);
                        zip.putNextEntry(entry);
                        zip.write(Files.readAllBytes(file));
                        zip.closeEntry();
                    }
                }
                send(ex, 200, "application/zip", out.toByteArray());
                return;
            }
            case "GET log":
                logs.add(query);
                json(ex, 200, new JsonObject());
                return;
            case "POST user/register": {
                if (body.getOrDefault("email", "").isEmpty() || body.getOrDefault("password", "").isEmpty())
                    error(ex, 400, "E-mail and password are required");
                else if (byEmail(body.get("email")) != null) error(ex, 409, "This e-mail is already registered");
                else json(ex, 200, loggedIn(newUser(body), null));
                return;
            }
            case "POST user/login": {
                if (parts.length == 3 && parts[2].equals("facebook")) {
                    String fbToken = body.getOrDefault("facebook_access_token", "");
                    if (fbToken.isEmpty()) {
                        error(ex, 400, "facebook_access_token is required");
                        return;
                    }
                    String key = body.getOrDefault("id", fbToken);
                    Map<String, String> account = null;
                    for (Map<String, String> other : users.values()) if (key.equals(other.get("facebook"))) account = other;
                    if (account == null) account = newUser(Map.of("facebook", key, "email", body.getOrDefault("email", ""), "name", body.getOrDefault("name", "Facebook user")));
                    json(ex, 200, loggedIn(account, null));
                    return;
                }
                Map<String, String> account = byEmail(body.get("email"));
                if (account == null || !account.get("password").equals(body.get("password"))) error(ex, 403, "Wrong e-mail or password");
                else json(ex, 200, loggedIn(account, null));
                return;
            }
            case "POST user/forgot": {
                Map<String, String> account = body.containsKey("email") ? byEmail(body.get("email")) : user;
                if (account == null) {
                    error(ex, 404, "No account with this e-mail");
                    return;
                }
                account.put("resetRequested", "true");
                json(ex, 200, object("code", 200, "message", "Password reset instructions were sent to " + account.get("email")));
                return;
            }
            case "POST user/update": {
                Map<String, String> other = byEmail(body.get("email"));
                if (parts.length != 3 || !parts[2].equals(user.get("id"))) error(ex, 403, "You can only update your own profile");
                else if (other != null && other != user) error(ex, 409, "This e-mail is already registered");
                else {
                    body.remove("id");
                    user.putAll(body);
                    json(ex, 200, loggedIn(user, token));
                }
                return;
            }
            case "GET user/library":
                json(ex, 200, object("libraries", libraries(user)));
                return;
            case "GET user/subscription": {
                JsonObject pub = pubs.get(parts.length == 3 ? parts[2] : "");
                if (pub == null) {
                    error(ex, 404, "No publication");
                    return;
                }
                String sub = "0";
                for (JsonElement element : pub.getAsJsonArray("products")) {
                    JsonObject product = element.getAsJsonObject();
                    if (product.has("subscriptionId") && owned.get(user.get("id")).contains(product.get("id").getAsInt()))
                        sub = product.get("subscriptionId").getAsString();
                }
                json(ex, 200, object("success", !sub.equals("0"), "publication", object("subscriptionId", sub)));
                return;
            }
            case "POST payment/session": {
                if (parts.length == 2) {
                    JsonObject product = product(body.getOrDefault("products", ""));
                    if (product == null) {
                        error(ex, 404, "Unknown product " + body.get("products"));
                        return;
                    }
                    Session session = new Session();
                    session.id = nextSession++;
                    session.product = product;
                    Map<String, String> owner = user != null ? user : byEmail(body.get("description"));
                    session.owner = owner == null ? null : owner.get("id");
                    session.password = newToken().substring(0, 8);
                    sessions.put(session.id, session);
                    String page = base + "payment/page/" + session.id;
                    json(ex, 200, object("session", object("id", session.id, "url", page, "password", session.password,
                            "redirect", object("successUrl", page + "/success", "cancelUrl", page + "/cancel"))));
                    return;
                }
                Session session = parts.length == 4 && parts[3].equals("finish") ? sessions.get(Long.parseLong(parts[2])) : null;
                if (session == null) error(ex, 404, "No payment session");
                else if (!session.password.equals(body.get("password"))) error(ex, 403, "Wrong session password");
                else {
                    if (session.owner == null && user != null) session.owner = user.get("id");
                    if ("free".equals(body.get("signature")) && session.status.equals("WAITING") && Double.parseDouble(session.product.get("price").getAsString()) == 0)
                        paid(session);
                    json(ex, 200, object("result", object("status", session.status)));
                }
                return;
            }
            case "GET payment/session": {
                Session session = parts.length == 4 && parts[3].equals("state") ? sessions.get(Long.parseLong(parts[2])) : null;
                if (session == null) error(ex, 404, "No payment session");
                else json(ex, 200, object("result", object("status", session.status)));
                return;
            }
            case "GET payment/page": {
                Session session = parts.length >= 3 ? sessions.get(Long.parseLong(parts[2])) : null;
                String file = parts.length == 3 ? "html/payment.html" : "html/payment-return.html";
                if (session == null || parts.length > 4 || parts.length == 4 && !parts[3].matches("success|cancel|abort")) {
                    error(ex, 404, "No payment page");
                    return;
                }
                if (parts.length == 4 && parts[3].matches("cancel|abort") && session.status.equals("WAITING")) session.status = "CANCELED";
                String page = base + "payment/page/" + session.id;
                if (parts.length == 4 && parts[3].equals("abort")) {
                    // the page's Cancel, as a gateway's: cancels, then redirects to the cancel URL (which the app intercepts unloaded)
                    ex.getResponseHeaders().set("Location", page + "/cancel");
                    send(ex, 302, "text/html", new byte[0]);
                    return;
                }
                html(ex, text(file).replace("{id}", String.valueOf(session.id)).replace("{title}", session.product.get("title").getAsString())
                        .replace("{price}", session.product.get("price").getAsString()).replace("{status}", session.status)
                        .replace("{success}", page + "/success").replace("{cancel}", page + "/abort"));
                return;
            }
            default:
                error(ex, 404, "Not found: " + ex.getRequestMethod() + " " + path);
        }
    }

    public static void main(String[] args) throws Exception {
        PelretorServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("api.url=" + server.apiUrl());
        System.out.println("files.url=" + server.filesUrl());
        Thread.currentThread().join();
    }
}
