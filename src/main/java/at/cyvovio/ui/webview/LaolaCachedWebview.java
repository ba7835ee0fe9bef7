package at.cyvovio.ui.webview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView that loads through the WebView cache: online the cache is used as the HTTP headers
 * allow, offline cached pages are shown without asking the network first.
 */
public class LaolaCachedWebview extends WebView {

    public LaolaCachedWebview(Context context) {
        super(context);
    }

    public LaolaCachedWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaolaCachedWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void loadUrl(String url) {
        updateCacheMode();
        super.loadUrl(url);
    }

    @Override
    public void reload() {
        updateCacheMode();
        super.reload();
    }

    /**
     * runs the given script in the loaded page
     */
    public void injectJavascript(String js) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(js, null);
        } else {
            // older WebViews only run scripts through a javascript: url
            super.loadUrl("javascript:" + js);
        }
    }

    private void updateCacheMode() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        boolean online = network != null && network.isConnected();
        getSettings().setCacheMode(online ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }
}
