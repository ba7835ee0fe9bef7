package at.cyvovio.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * WebView showing an ad banner from the ad server. The listener learns whether the banner loaded.
 */
public class LaolaAdWebview extends WebView {

    /** banner request: app id, ad type and position, each url-encoded */
    private static final String AD_BASE_URL = "http://ads.media.example/banner?app=%s&type=%s&position=%s";

    private LaolaOnAdFinishedListener adFinishedListener = null;
    /** set when the current banner failed to load, so its page end is no success */
    private boolean failed = false;

    public LaolaAdWebview(Context context) {
        super(context);
    }

    public LaolaAdWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaolaAdWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * loads the banner of the given ad type and position for the app
     */
    public void init(String appId, String adType, String position) {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new AdWebViewClient());
        loadUrl(String.format(AD_BASE_URL, encode(appId), encode(adType), encode(position)));
    }

    public void setOnAdFinishedListener(LaolaOnAdFinishedListener listener) {
        this.adFinishedListener = listener;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void adFailed() {
        failed = true;
        if (adFinishedListener != null) adFinishedListener.onAdFailed();
    }

    private class AdWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            failed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!failed && adFinishedListener != null) adFinishedListener.onAdSuccess();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            adFailed();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // an error answer of the ad server counts as no banner
            if (request.isForMainFrame()) adFailed();
        }
    }
}
