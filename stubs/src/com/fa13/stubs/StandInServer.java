/*
 * StandInServer: a plain stand-in for the game's servers, NOT the real thing. It lets the app's own
 * HTTP code run (tests, local runs): it serves the all files, placeholder logos, the calendar, the
 * login and the training bid from the small data files in stubs/data, on 127.0.0.1 ports 80 and 443
 * (the host names are mapped there by stubs/hosts). JDK only, so that it also runs as a single
 * source file: java stubs/src/com/fa13/stubs/StandInServer.java [--make-cert]
 */
package com.fa13.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class StandInServer {
    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;
    /** Paths are relative to the repository root, the working directory of the tests and of main. */
    public static final String HOSTS_FILE = "stubs/hosts";
    public static final String CERT_DIR = "target/stand-in";
    public static final String SERVER_STORE = CERT_DIR + "/server.p12";
    /** The test JVM trusts the stand-in with -Djavax.net.ssl.trustStore=TRUST_STORE. */
    public static final String TRUST_STORE = CERT_DIR + "/trust.p12";
    public static final String CERT_PEM = CERT_DIR + "/stand-in.pem";
    public static final String STORE_PASSWORD = "stand-in-13";
    public static final String DATA_DIR = "stubs/data";
    /** The hosts the app's URLs name; the certificate lists them all. */
    public static final String[] HOSTS = {"repository.game.example", "repository.manager-site.example",
            "www.manager-site.example", "fa13.info", "www.game.example", "game.example", "training-game.example"};
    private static final String[] ALL_FILES = {"all13", "allwc", "allyy"};
    private static final Charset CP1251 = Charset.forName("Cp1251");

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;
    /** When the data was read: the all files' date and entry time, and every Last-Modified. */
    private static long started;
    private static final Map<String, String> accounts = new HashMap<>();
    private static final Map<String, String> allTexts = new HashMap<>();
    private static final Set<String> teamIds = ConcurrentHashMap.newKeySet();
    private static final List<String[]> calendar = new ArrayList<>();
    private static final Set<String> issuedKeys = ConcurrentHashMap.newKeySet();
    private static final Map<String, List<String>> trainingBids = new ConcurrentHashMap<>();

    /** The JSON bodies of the accepted training bids for a team_id header, oldest first. */
    public static List<String> receivedTrainingBids(String teamId) {
        return new ArrayList<>(trainingBids.getOrDefault(teamId, List.of()));
    }

    public static synchronized void start() {
        if (http != null)
            return;
        try {
            makeCert();
            readData();
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in");
                t.setDaemon(true);
                return t;
            });
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            http = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 0);
            http.createContext("/site/build/", handler(StandInServer::allFile));
            http.setExecutor(executor);
            https = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
            https.createContext("/api/login", handler(StandInServer::login));
            https.createContext("/api/calendar/", handler(StandInServer::calendar));
            https.createContext("/api/training", handler(StandInServer::training));
            https.createContext("/site/team/", handler(StandInServer::logo));
            https.createContext("/content/logo-white/", handler(StandInServer::logo));
            https.setExecutor(executor);
            http.start();
            https.start();
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public static synchronized void stop() {
        if (http != null)
            http.stop(0);
        if (https != null)
            https.stop(0);
        if (executor != null)
            executor.shutdownNow();
        http = null;
        https = null;
        executor = null;
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("--make-cert")) {
            makeCert();
            System.out.println("trust store: " + TRUST_STORE + " (password " + STORE_PASSWORD + "), pem: " + CERT_PEM);
            return;
        }
        start();
        System.out.println("stand-in server on 127.0.0.1:" + HTTP_PORT + " and :" + HTTPS_PORT
                + " (hosts: " + HOSTS_FILE + ", trust store: " + TRUST_STORE + ", pem: " + CERT_PEM + ")");
        Thread.currentThread().join();
    }

    /** Makes the self-signed certificate for HOSTS with the JDK's keytool, unless it is there. */
    public static synchronized void makeCert() throws IOException, InterruptedException {
        if (new File(SERVER_STORE).exists() && new File(TRUST_STORE).exists())
            return;
        new File(SERVER_STORE).delete();
        new File(TRUST_STORE).delete();
        new File(CERT_DIR).mkdirs();
        StringBuilder san = new StringBuilder("SAN=");
        for (String host : HOSTS)
            san.append(san.length() > 4 ? ",dns:" : "dns:").append(host);
        keytool("-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stand-in", "-ext", san.toString(), "-keystore", SERVER_STORE, "-storetype", "PKCS12");
        keytool("-exportcert", "-alias", "stand-in", "-rfc", "-keystore", SERVER_STORE, "-file", CERT_PEM);
        keytool("-importcert", "-noprompt", "-alias", "stand-in", "-file", CERT_PEM, "-keystore", TRUST_STORE,
                "-storetype", "PKCS12");
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool"));
        cmd.addAll(List.of(args));
        cmd.addAll(List.of("-storepass", STORE_PASSWORD));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0)
            throw new IOException("keytool failed: " + out);
    }

    /**
     * SunJSSE context for the server. Its first engine is made while a Conscrypt provider (as put
     * first by Robolectric) is out of the list, or the server's TLS dies at its first handshake.
     */
    private static SSLContext serverContext() throws Exception {
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null)
            Security.removeProvider("Conscrypt");
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(SERVER_STORE)) {
                store.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(store, STORE_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(kmf.getKeyManagers(), new TrustManager[0], null);
            ctx.createSSLEngine();
            return ctx;
        } finally {
            if (conscrypt != null)
                Security.insertProviderAt(conscrypt, 1);
        }
    }

    private static void readData() throws IOException {
        started = System.currentTimeMillis() / 1000 * 1000;
        accounts.clear();
        for (String[] f : records("accounts.txt"))
            accounts.put(f[0], f[1]);
        calendar.clear();
        calendar.addAll(records("calendar.txt"));
        teamIds.clear();
        for (String name : ALL_FILES) {
            String text = Files.readString(Path.of(DATA_DIR, name + ".txt"));
            allTexts.put(name, text);
            for (String line : text.split("\n"))
                if (line.startsWith("T;"))
                    teamIds.add(line.split(";")[1]);
        }
    }

    private static List<String[]> records(String file) throws IOException {
        List<String[]> result = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(DATA_DIR, file)))
            if (!line.isBlank())
                result.add(line.split(";"));
        return result;
    }

    interface Answer {
        Reply answer(HttpExchange ex, byte[] request) throws IOException;
    }

    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static HttpHandler handler(Answer answer) {
        return ex -> {
            try {
                Reply reply = answer.answer(ex, ex.getRequestBody().readAllBytes());
                ex.getResponseHeaders().set("Content-Type", reply.type);
                ex.sendResponseHeaders(reply.status, reply.body.length);
                ex.getResponseBody().write(reply.body);
            } finally {
                ex.close();
            }
        };
    }

    private static Reply text(int status, String message) {
        return new Reply(status, "text/plain; charset=utf-8", message);
    }

    private static Reply json(String body) {
        return new Reply(200, "application/json; charset=utf-8", body);
    }

    private static String lastModified() {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(started));
    }

    /** GET /site/build/<all13|allwc|allyy>.zip: the data file with today's date line, one Cp1251 entry. */
    private static Reply allFile(HttpExchange ex, byte[] request) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/site/build/".length());
        String text = name.endsWith(".zip") ? allTexts.get(name.substring(0, name.length() - 4)) : null;
        if (text == null)
            return text(404, "no such file");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry(name.replace(".zip", ".txt"));
            entry.setTime(started);
            zip.putNextEntry(entry);
            String date = new SimpleDateFormat("dd.MM.yyyy").format(new Date(started));
            zip.write(("ALL;" + date + "\n" + text).getBytes(CP1251));
            zip.closeEntry();
        }
        ex.getResponseHeaders().set("Last-Modified", lastModified());
        return new Reply(200, "application/zip", bytes.toByteArray());
    }

    /** GET /site/team/<id>.png or /content/logo-white/<id>.gif: one solid colour a known team. */
    private static Reply logo(HttpExchange ex, byte[] request) throws IOException {
        String file = ex.getRequestURI().getPath().replaceAll(".*/", "");
        String format = file.endsWith(".png") ? "png" : file.endsWith(".gif") ? "gif" : "";
        String id = file.replaceAll("\\.[a-z]+$", "");
        if (format.isEmpty() || !teamIds.contains(id))
            return text(404, "no logo for " + file);
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(Integer.parseInt(id) * 0.381966f % 1, 0.65f, 0.8f);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, format, bytes);
        ex.getResponseHeaders().set("Last-Modified", lastModified());
        return new Reply(200, "image/" + format, bytes.toByteArray());
    }

    /** POST /api/login: Basic auth (or the login/password form fields) checked against accounts.txt. */
    private static Reply login(HttpExchange ex, byte[] request) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(request, StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String user = form.get("login"), pass = form.get("password");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Basic ")) {
            String[] credentials = new String(Base64.getDecoder().decode(auth.substring(6).trim()),
                    StandardCharsets.UTF_8).split(":", 2);
            user = credentials[0];
            pass = credentials.length > 1 ? credentials[1] : null;
        }
        if (user == null || pass == null || !pass.equals(accounts.get(user)))
            return text(401, "wrong login or password");
        String key = UUID.randomUUID().toString().replace("-", "");
        issuedKeys.add(key);
        Calendar expiration = Calendar.getInstance();
        expiration.add(Calendar.DAY_OF_MONTH, 30);
        return json("{\"apiKey\":\"" + key + "\",\"apiKeyExpiration\":{\"date\":\""
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(expiration.getTime())
                + "\",\"timezone_type\":3,\"timezone\":\"" + TimeZone.getDefault().getID() + "\"}}");
    }

    /** GET /api/calendar/<year>/<month 1..12>: that month's events of calendar.txt (MM-dd;day;text, a season that repeats every year). */
    private static Reply calendar(HttpExchange ex, byte[] request) {
        String[] parts = ex.getRequestURI().getPath().split("/");
        if (parts.length != 5 || !parts[3].matches("\\d{4}") || !parts[4].matches("\\d{1,2}"))
            return text(404, "expected /api/calendar/<year>/<month>");
        String month = String.format("%02d-", Integer.parseInt(parts[4]));
        StringBuilder json = new StringBuilder("[");
        for (String[] event : calendar) {
            if (!event[0].startsWith(month))
                continue;
            String[] md = event[0].split("-");
            json.append(json.length() > 1 ? "," : "").append("{\"virdata\":").append(event[1])
                    .append(",\"realdata\":\"").append(md[0]).append('.').append(md[1]).append('.').append(parts[3])
                    .append("\",\"opisanie\":\"").append(event[2].replace("\\", "\\\\").replace("\"", "\\\""))
                    .append("\"}");
        }
        ex.getResponseHeaders().set("Last-Modified", lastModified());
        return json(json.append("]").toString());
    }

    /** POST /api/training: kept and accepted when the apiKey header is one that login issued. */
    private static Reply training(HttpExchange ex, byte[] request) {
        String key = ex.getRequestHeaders().getFirst("apiKey");
        if (key == null || !issuedKeys.contains(key))
            return text(403, "unknown api key");
        String teamId = String.valueOf(ex.getRequestHeaders().getFirst("team_id"));
        trainingBids.computeIfAbsent(teamId, id -> new CopyOnWriteArrayList<>())
                .add(new String(request, StandardCharsets.UTF_8));
        return json("{\"status\":\"ok\",\"team_id\":\"" + teamId + "\"}");
    }
}
