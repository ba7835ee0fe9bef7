package at.cyvovio.video;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.cyvovio.util.Log;
import at.cyvovio.video.config.LaolaAbstractVideoConfiguration;
import at.cyvovio.video.config.LaolaAkamaiStreamConfiguration;
import at.cyvovio.video.config.LaolaMP3AudioConfiguration;
import at.cyvovio.video.config.LaolaMP4StreamConfiguration;
import at.cyvovio.video.config.LaolaVideoConfiguration;
import at.cyvovio.video.config.LaolaVideoConfiguration.PlayTime;
import at.cyvovio.video.exceptions.LaolaStreamVideoBlockedException;
import at.cyvovio.video.exceptions.LaolaStreamVideoErrorException;
import at.cyvovio.video.exceptions.LaolaStreamVideoRestrictedException;
import at.cyvovio.video.result.LaolaStreamProcessResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves the added configurations, in the order added, into results on a background thread and
 * hands them to the OnDownloadListener on the main thread. A configuration that fails gives a
 * result carrying the exception.
 * <ul>
 * <li>LaolaAbstractVideoConfiguration: its resolveYourself().</li>
 * <li>MP4 / MP3: the url as media url, PLAY_MAIN.</li>
 * <li>Akamai: asks the stream-access server (below), PLAY_MAIN, live for TYPE_STREAM.</li>
 * </ul>
 * canControl of every result comes from its configuration.
 * <p>
 * Stream-access request (HttpURLConnection GET; the query is appended to inputBaseUrl with "?",
 * or "&amp;" when the base url already holds a "?"):
 * <pre>
 * inputBaseUrl?videoid=V&amp;partnerid=P&amp;type=T&amp;label=L&amp;version=R[&amp;bwlower=A&amp;bwupper=B]&amp;dvr=D&amp;timestamp=S&amp;user=U&amp;club=C&amp;token=K
 * </pre>
 * T is "video" (TYPE_VIDEO) or "stream" (TYPE_STREAM); L, R, U are "" when unset; bwlower/bwupper
 * (kbit/s) are sent only when a bandwidth is set; D is the DVR time, S the timestamp (-1 when
 * unset), C is "1" for a club member, else "0". Values are form-encoded (URLEncoder, UTF-8).
 * <p>
 * Token rule: K = lower-case hex MD5 of the UTF-8 bytes of every other parameter's (unencoded)
 * value, in URL order, each followed by "|", then the secret (inputUNASSecret, "" when unset).
 * E.g. "4711|2026|video|androidappehf|1.0|250|950|0|1420070400||0|" + secret.
 * <p>
 * Answer: a JSON object. status 0 is playable:
 * <pre>
 * {"status":0, "url":"...", "backupurl":"...", "title":"..."}
 * </pre>
 * (backupurl and title may be missing.) Any other status fails the result:
 * <pre>
 * {"status":N, "statustext":"...", "comment":"..."}
 * </pre>
 * 1 gives a LaolaStreamVideoBlockedException, 2 a LaolaStreamVideoRestrictedException, any other a
 * LaolaStreamVideoErrorException. An HTTP error reply (4xx/5xx) or an unreadable answer fails the
 * result with that exception.
 */
public class LaolaStreamProcess extends AsyncTask<String, Void, List<LaolaStreamProcessResult>> {

    public static final String TAG = "LaolaStreamProcess";

    public static final int STATUS_OK = 0;
    public static final int STATUS_BLOCKED = 1;
    public static final int STATUS_RESTRICTED = 2;

    private static final int TIMEOUT_MS = 15000;

    public static interface OnDownloadListener {
        /**
         * groupItems: the results to play one after another (no midrolls, no failed ones), in
         * order. allItems: every result, in order.
         */
        public void onDownloadFinished(List<LaolaStreamProcessResult> groupItems, List<LaolaStreamProcessResult> allItems);
    }

    private List<LaolaVideoConfiguration> configurations = new ArrayList<LaolaVideoConfiguration>();
    private OnDownloadListener listener = null;

    public LaolaStreamProcess(Context ctx) {
        // Each configuration carries its own context.
    }

    public void addVideo(LaolaVideoConfiguration config) {
        configurations.add(config);
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<LaolaStreamProcessResult> doInBackground(String... params) {
        List<LaolaStreamProcessResult> all = new ArrayList<LaolaStreamProcessResult>();
        for (LaolaVideoConfiguration config : configurations) {
            LaolaStreamProcessResult res = resolve(config);
            // A configuration this process does not know gives no result.
            if (res != null) {
                res.setCanControl(config.canControl());
                all.add(res);
            }
        }
        return all;
    }

    @Override
    protected void onPostExecute(List<LaolaStreamProcessResult> all) {
        List<LaolaStreamProcessResult> group = new ArrayList<LaolaStreamProcessResult>();
        for (LaolaStreamProcessResult res : all) {
            if (res.getException() == null && res.getPlayTime() != PlayTime.PLAY_MID) {
                group.add(res);
            }
        }
        if (listener != null) {
            listener.onDownloadFinished(group, all);
        }
    }

    /**
     * Turns one configuration into its result, null for a type this process does not know.
     */
    protected LaolaStreamProcessResult resolve(LaolaVideoConfiguration config) {
        if (config instanceof LaolaAbstractVideoConfiguration) {
            return ((LaolaAbstractVideoConfiguration) config).resolveYourself();
        }
        if (config instanceof LaolaAkamaiStreamConfiguration) {
            return resolveAkamai((LaolaAkamaiStreamConfiguration) config);
        }
        LaolaStreamProcessResult res = new LaolaStreamProcessResult();
        res.setPlayTime(PlayTime.PLAY_MAIN);
        if (config instanceof LaolaMP4StreamConfiguration) {
            res.setMediaUrl(((LaolaMP4StreamConfiguration) config).getMp4Url());
        } else if (config instanceof LaolaMP3AudioConfiguration) {
            res.setMediaUrl(((LaolaMP3AudioConfiguration) config).getMp3url());
        } else {
            return null;
        }
        return res;
    }

    private LaolaStreamProcessResult resolveAkamai(LaolaAkamaiStreamConfiguration config) {
        LaolaStreamProcessResult res = new LaolaStreamProcessResult();
        res.setPlayTime(PlayTime.PLAY_MAIN);
        res.setIsLivestream(config.getStreamType() == LaolaAkamaiStreamConfiguration.StreamType.TYPE_STREAM);
        try {
            Map<String, String> values = new LinkedHashMap<String, String>();
            values.put("videoid", String.valueOf(config.getVideoId()));
            values.put("partnerid", String.valueOf(config.getPartnerId()));
            values.put("type", res.isLivestream() ? "stream" : "video");
            values.put("label", nonNull(config.getInputAppLabel()));
            values.put("version", nonNull(config.getInputVersion()));
            if (config.getInputBandwidth() != null) {
                values.put("bwlower", String.valueOf(config.getInputBandwidth().getLower()));
                values.put("bwupper", String.valueOf(config.getInputBandwidth().getUpper()));
            }
            values.put("dvr", String.valueOf(config.getDVRTime()));
            values.put("timestamp", String.valueOf(config.getTimestamp()));
            values.put("user", nonNull(config.getInputUserId()));
            values.put("club", config.isClubMember() ? "1" : "0");

            StringBuilder signed = new StringBuilder();
            for (String value : values.values()) {
                signed.append(value).append('|');
            }
            signed.append(nonNull(config.getInputUNASSecret()));
            String url = appendQuery(config.getInputBaseUrl(), buildQuery(values) + "&token=" + md5Hex(signed.toString()));

            JSONObject answer = new JSONObject(LaolaHttpHelper.readText(openUrl(url), "UTF-8"));
            int status = answer.getInt("status");
            String statustext = answer.optString("statustext", null);
            String comment = answer.optString("comment", null);
            if (status == STATUS_OK) {
                res.setMediaUrl(answer.getString("url"));
                res.setMediaUrlBackup(answer.optString("backupurl", null));
                res.setTitle(answer.optString("title", null));
            } else if (status == STATUS_BLOCKED) {
                res.setException(new LaolaStreamVideoBlockedException(status, statustext, comment));
            } else if (status == STATUS_RESTRICTED) {
                res.setException(new LaolaStreamVideoRestrictedException(statustext, comment));
            } else {
                res.setException(new LaolaStreamVideoErrorException(status, statustext, comment));
            }
        } catch (Exception e) {
            Log.e(TAG, "stream access failed for video " + config.getVideoId() + ": " + e);
            res.setException(e);
        }
        return res;
    }

    /**
     * name=value pairs joined by "&amp;", values URL-encoded (UTF-8).
     */
    protected static String buildQuery(Map<String, String> values) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    /**
     * Appends the query with "?", or with "&amp;" when the base url already has a query.
     */
    protected static String appendQuery(String baseUrl, String query) {
        return baseUrl + (baseUrl.contains("?") ? "&" : "?") + query;
    }

    protected static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Sends a GET and returns the answer's body. An HTTP error reply throws.
     */
    protected static InputStream openUrl(String url) throws IOException {
        Log.d(TAG, "GET " + url);
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(TIMEOUT_MS);
        con.setReadTimeout(TIMEOUT_MS);
        return con.getInputStream();
    }

    private static String md5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

}
