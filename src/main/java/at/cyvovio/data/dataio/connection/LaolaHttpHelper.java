package at.cyvovio.data.dataio.connection;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking HTTP calls; callers run them off the main thread.
 */
public class LaolaHttpHelper {

    private static LaolaHttpHelper instance;

    private LaolaHttpHelper() {
    }

    public static LaolaHttpHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new LaolaHttpHelper();
        }
        return instance;
    }

    /**
     * Sends a HEAD request and returns the Last-Modified time in ms, or -1 on any failure or when
     * the server sends none.
     */
    public long getLastModifiedTimestamp(String url, int timeoutMs) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return -1;
            long lastModified = conn.getLastModified();
            return lastModified == 0 ? -1 : lastModified;
        } catch (IOException e) {
            return -1;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Sends a GET with the given headers (may be null) and returns the body, or null on failure.
     */
    public String sendHttpGet(String url, Map<String, String> headers, boolean followRedirects) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(followRedirects);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            return readText(conn.getInputStream(), "utf-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Reads the whole stream as text in the given encoding and closes it.
     */
    public static String readText(InputStream in, String encoding) throws IOException {
        Reader reader = new InputStreamReader(in, encoding);
        try {
            StringBuilder text = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                text.append(buf, 0, n);
            }
            return text.toString();
        } finally {
            reader.close();
        }
    }
}
