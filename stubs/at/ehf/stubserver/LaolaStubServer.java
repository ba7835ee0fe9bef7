/*
 * Stand-in for the servers the app and its library talk to: the content server
 * (appsdata.media.example: config, feeds, web pages), the stream-access server
 * (LaolaAkamaiStreamConfiguration's base url), the ad servers (the config's adverserve_url and
 * the banner base address) and the Kangaroo push server. One loopback HTTP server, reached as
 * the JVM's http proxy (http.proxyHost/http.proxyPort), so requests carry absolute urls.
 */
package at.ehf.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Dispatches on the request's host (from the absolute url, else the Host header) and method:
 * <ul>
 * <li>POST (any url): a Kangaroo registration, form field "data" holding its JSON; kept by its
 * token, answered 200. The Kangaroo client ignores the proxy, so its url is this server's own,
 * e.g. "http://localhost:" + port() + "/kangaroo".</li>
 * <li>a host whose data folder holds {@link #STREAM_TABLE}: stream access (handleStreamAccess).</li>
 * <li>else GET/HEAD of the file dataDir/&lt;host&gt;/&lt;path&gt; with Content-Type and
 * Last-Modified (its mtime); the query is ignored, so an ad request on the config's
 * adverserve_url gets the VAST file that url names, and a banner request
 * (ads.media.example/banner?...) the page "banner". 404 when there is no such file.</li>
 * </ul>
 */
public class LaolaStubServer {

    /** A host whose data folder holds this file is a stream-access server. */
    public static final String STREAM_TABLE = "streams.txt";
    /** Stream-access statuses for an id missing from the table and for a wrong token. */
    public static final int STATUS_UNKNOWN_VIDEO = 3;
    public static final int STATUS_BAD_TOKEN = 4;

    private final HttpServer m_server;
    private final File m_dataDir;
    private final Map<String, String> m_registrations = Collections.synchronizedMap(new HashMap<String, String>());
    private final List<String> m_requests = Collections.synchronizedList(new ArrayList<String>());

    private LaolaStubServer(File dataDir) throws IOException {
        m_dataDir = dataDir;
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        m_server.createContext("/", this::handle);
    }

    /**
     * Starts a server on a free loopback port serving the given data folder, and makes it the
     * JVM's http proxy, so the app's own urls reach it.
     */
    public static LaolaStubServer start(File dataDir) throws IOException {
        LaolaStubServer server = new LaolaStubServer(dataDir);
        server.m_server.start();
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    public int port() {
        return m_server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        m_server.stop(0);
    }

    /**
     * The JSON last posted to the Kangaroo url for this token, null when none was.
     */
    public String getRegistration(String token) {
        return m_registrations.get(token);
    }

    /**
     * Every request so far as "METHOD url", in the order received.
     */
    public List<String> getRequests() {
        synchronized (m_requests) {
            return new ArrayList<String>(m_requests);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            // Proxied requests carry the host in the url; direct ones (e.g. the Kangaroo client,
            // which ignores the proxy settings) only in the Host header.
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            if (host != null && host.contains(":")) host = host.substring(0, host.indexOf(':'));
            m_requests.add(ex.getRequestMethod() + " " + uri);

            if (ex.getRequestMethod().equals("POST")) {
                handleKangaroo(ex);
            } else if (new File(m_dataDir, host + "/" + STREAM_TABLE).isFile()) {
                handleStreamAccess(ex, new File(m_dataDir, host + "/" + STREAM_TABLE), uri);
            } else {
                handleFile(ex, new File(m_dataDir, host + uri.getPath()));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", null, null);
        } finally {
            ex.close();
        }
    }

    /**
     * A file of the data folder (the query is ignored, so an ad request gets the VAST file its
     * base url names), 404 when there is none.
     */
    private void handleFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", null, null);
            return;
        }
        send(ex, HttpURLConnection.HTTP_OK, contentType(file.getName()), Files.readAllBytes(file.toPath()), file.lastModified());
    }

    /**
     * Kangaroo push registration: form field "data" holds the registration JSON, kept by its token.
     */
    private void handleKangaroo(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String data = null;
        for (String pair : body.split("&")) {
            if (pair.startsWith("data=")) data = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
        }
        if (data == null) {
            send(ex, HttpURLConnection.HTTP_BAD_REQUEST, "text/plain", null, null);
            return;
        }
        String token = JsonParser.parseString(data).getAsJsonObject().get("token").getAsString();
        m_registrations.put(token, data);
        send(ex, HttpURLConnection.HTTP_OK, "text/plain", "OK".getBytes(StandardCharsets.UTF_8), null);
    }

    /**
     * Stream access as LaolaStreamProcess asks it: the token must be the MD5 hex of the other
     * values in url order, each followed by "|", plus the secret of the request's type; then the
     * video id is looked up in the stream table. Its lines are tab separated (# starts a comment):
     * "secret, type, secret", "video id, 0, url, backup url, title" or, for a video answered with
     * an error status (1 blocked, 2 restricted), "video id, status, status text".
     */
    private void handleStreamAccess(HttpExchange ex, File table, URI uri) throws IOException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String token = query.remove("token");
        String secret = null;
        String[] stream = null;
        for (String line : Files.readAllLines(table.toPath(), StandardCharsets.UTF_8)) {
            String[] cols = line.split("\t");
            if (line.startsWith("#") || cols.length < 3) continue;
            if (cols[0].equals("secret") && cols[1].equals(query.get("type"))) secret = cols[2];
            if (cols[0].equals(query.get("videoid"))) stream = cols;
        }
        StringBuilder signed = new StringBuilder();
        for (String value : query.values()) signed.append(value).append('|');
        signed.append(secret);

        JsonObject answer = new JsonObject();
        if (secret == null || token == null || !token.equals(md5Hex(signed.toString()))) {
            answer.addProperty("status", STATUS_BAD_TOKEN);
            answer.addProperty("statustext", "invalid token");
        } else if (stream == null) {
            answer.addProperty("status", STATUS_UNKNOWN_VIDEO);
            answer.addProperty("statustext", "unknown video");
        } else if (!stream[1].equals("0")) {
            answer.addProperty("status", Integer.parseInt(stream[1]));
            answer.addProperty("statustext", stream[2]);
        } else {
            answer.addProperty("status", 0);
            answer.addProperty("url", stream[2]);
            if (stream.length > 3) answer.addProperty("backupurl", stream[3]);
            if (stream.length > 4) answer.addProperty("title", stream[4]);
        }
        send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    private static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".xml")) return "text/xml; charset=utf-8";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".txt")) return "text/plain; charset=utf-8";
        // No known extension, e.g. the banner ad server's "banner": a page.
        return "text/html; charset=utf-8";
    }

    /**
     * Sends status, headers and body; HEAD gets the headers only.
     */
    private static void send(HttpExchange ex, int status, String type, byte[] body, Long lastModified) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (lastModified != null) {
            SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
            ex.getResponseHeaders().set("Last-Modified", httpDate.format(new Date(lastModified)));
        }
        if (body == null) body = new byte[0];
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
        }
    }
}
