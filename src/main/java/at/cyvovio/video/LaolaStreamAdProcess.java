package at.cyvovio.video;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import at.cyvovio.util.LaolaConversion;
import at.cyvovio.util.Log;
import at.cyvovio.video.config.LaolaAdverserveConfiguration;
import at.cyvovio.video.config.LaolaOverlayConfiguration;
import at.cyvovio.video.config.LaolaVastConfiguration;
import at.cyvovio.video.config.LaolaVideoConfiguration;
import at.cyvovio.video.config.LaolaVideoConfiguration.PlayTime;
import at.cyvovio.video.result.LaolaAdverserveStreamProcessResult;
import at.cyvovio.video.result.LaolaOverlayStreamProcessResult;
import at.cyvovio.video.result.LaolaStreamProcessResult;
import at.cyvovio.video.result.LaolaVastStreamProcessResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A LaolaStreamProcess that also resolves ad configurations:
 * <ul>
 * <li>Adverserve: asks the ad server, gets a VAST answer. LaolaAdverserveStreamProcessResult with
 * the first MediaFile; PLAY_PRE when its start time is negative, else PLAY_MID.</li>
 * <li>Vast: GET of its base url as is, a VAST answer. LaolaVastStreamProcessResult with the
 * MediaFile whose bitrate is nearest getBitrate() (the first on a tie); PLAY_PRE.</li>
 * <li>Overlay: no request. LaolaOverlayStreamProcessResult with start time, show time, repeat and
 * layout id; PLAY_MID.</li>
 * </ul>
 * Ad request (HttpURLConnection GET; the query is appended to adBaseUrl with "?", or "&amp;" when
 * the base url already holds a "?"; values URL-encoded, "" when unset):
 * <pre>
 * adBaseUrl?app=&lt;adAppIdentifier&gt;&amp;pos=&lt;adPosition&gt;&amp;commercial=&lt;adCommercial&gt;
 * </pre>
 * VAST answer (read with XmlPullParser; elements matched by local name wherever they stand, other
 * elements ignored):
 * <pre>
 * &lt;VAST version="2.0"&gt;&lt;Ad&gt;&lt;InLine&gt;&lt;Creatives&gt;&lt;Creative&gt;&lt;Linear&gt;
 *   &lt;VideoClicks&gt;
 *     &lt;ClickThrough&gt;page opened on a click&lt;/ClickThrough&gt;
 *     &lt;ClickTracking&gt;url requested on a click (any number)&lt;/ClickTracking&gt;
 *   &lt;/VideoClicks&gt;
 *   &lt;MediaFiles&gt;&lt;MediaFile type="video/mp4" bitrate="424"&gt;media url&lt;/MediaFile&gt;...&lt;/MediaFiles&gt;
 * &lt;/Linear&gt;&lt;/Creative&gt;&lt;/Creatives&gt;&lt;/InLine&gt;&lt;/Ad&gt;&lt;/VAST&gt;
 * </pre>
 * Texts are trimmed (CDATA allowed). An answer without a MediaFile (e.g. an empty &lt;VAST/&gt;: no
 * ad), an HTTP error reply or unreadable XML fails the result, so it is not played.
 */
public class LaolaStreamAdProcess extends LaolaStreamProcess {

    public LaolaStreamAdProcess(Context ctx) {
        super(ctx);
    }

    @Override
    protected LaolaStreamProcessResult resolve(LaolaVideoConfiguration config) {
        if (config instanceof LaolaAdverserveConfiguration) {
            LaolaAdverserveConfiguration ad = (LaolaAdverserveConfiguration) config;
            LaolaAdverserveStreamProcessResult res = new LaolaAdverserveStreamProcessResult();
            res.setStartTime(ad.getStartTime());
            res.setRepeat(ad.isRepeat());
            res.setPlayTime(ad.getStartTime() < 0 ? PlayTime.PLAY_PRE : PlayTime.PLAY_MID);
            try {
                Map<String, String> values = new LinkedHashMap<String, String>();
                values.put("app", nonNull(ad.getAdAppIdentifier()));
                values.put("pos", nonNull(ad.getAdPosition()));
                values.put("commercial", nonNull(ad.getAdCommercial()));
                readVast(appendQuery(nonNull(ad.getAdBaseUrl()), buildQuery(values)), -1, res);
            } catch (Exception e) {
                Log.e(TAG, "ad request failed: " + e);
                res.setException(e);
            }
            return res;
        }
        if (config instanceof LaolaVastConfiguration) {
            LaolaVastConfiguration vast = (LaolaVastConfiguration) config;
            LaolaVastStreamProcessResult res = new LaolaVastStreamProcessResult();
            res.setPlayTime(PlayTime.PLAY_PRE);
            try {
                readVast(vast.getBaseUrl(), vast.getBitrate(), res);
            } catch (Exception e) {
                Log.e(TAG, "VAST request failed: " + e);
                res.setException(e);
            }
            return res;
        }
        if (config instanceof LaolaOverlayConfiguration) {
            LaolaOverlayConfiguration overlay = (LaolaOverlayConfiguration) config;
            LaolaOverlayStreamProcessResult res = new LaolaOverlayStreamProcessResult();
            res.setStartTime(overlay.getStartTime());
            res.setShowTime(overlay.getShowTime());
            res.setRepeat(overlay.isRepeat());
            res.setAdLayoutId(overlay.getAdLayoutId());
            res.setPlayTime(PlayTime.PLAY_MID);
            return res;
        }
        return super.resolve(config);
    }

    /**
     * Reads the VAST answer of url into res: the MediaFile nearest to bitrate (the first one when
     * bitrate is negative), the ClickThrough and every ClickTracking url.
     */
    private void readVast(String url, int bitrate, LaolaVastStreamProcessResult res) throws Exception {
        InputStream in = openUrl(url);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            int bestDistance = -1;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("MediaFile".equals(name)) {
                    int distance = Math.abs(LaolaConversion.makeSafeIntegerConversion(parser.getAttributeValue(null, "bitrate")) - bitrate);
                    String mediaUrl = parser.nextText().trim();
                    if (res.getMediaUrl() == null || (bitrate >= 0 && distance < bestDistance)) {
                        res.setMediaUrl(mediaUrl);
                        bestDistance = distance;
                    }
                } else if ("ClickThrough".equals(name)) {
                    res.setClickThroughUrl(parser.nextText().trim());
                } else if ("ClickTracking".equals(name)) {
                    res.addClickTrackingUrl(parser.nextText().trim());
                }
            }
        } finally {
            in.close();
        }
        if (res.getMediaUrl() == null) {
            throw new IOException("no MediaFile in the VAST answer of " + url);
        }
    }

}
