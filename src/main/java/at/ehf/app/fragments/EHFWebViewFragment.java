/*
 * Shows one web page in a cached WebView, with an ad banner above it when the content page names
 * an ad position. On creation it loads the URL of the first content detail if that detail is HTML.
 * The inner client shows progress while a page loads and writes the app version into the page's
 * 'version' element once per load cycle, guarded by versionSet. It hands links with schemes other
 * than http and https to other apps, and it blanks the view with a toast when mainURL itself
 * fails. refresh reloads the current page, while reload loads mainURL again with history cleared.
 */
package at.ehf.app.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import at.ehf.app.R;
import at.ehf.app.activities.EHFMainActivity;
import at.ehf.app.consts.EHFConsts;
import at.ehf.app.dao.EHFContentDetails;
import at.ehf.app.ui.views.EHFListAdContainer;
import at.cyvovio.ad.LaolaOnAdFinishedListener;
import at.cyvovio.settings.LaolaSharedSettings;
import at.cyvovio.ui.webview.LaolaCachedWebview;

import java.util.ArrayList;

public class EHFWebViewFragment extends EHFBaseFragment {

    private LaolaCachedWebview mWebView = null;
    /**
     * Set once the version text has been injected; onCreateView, refresh and reload clear it so
     * the next finished page gets it again.
     */
    private boolean versionSet = false;
    /**
     * The URL whose load error blanks the view; loadRequest keeps it current.
     */
    private String mainURL = null;
    private EHFListAdContainer adView = null;

    @SuppressLint({"SetJavaScriptEnabled", "ResourceAsColor"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_webview, null, false);
        // Without an ad position, adView stays null and no failure listener is registered.
        if (getContentPage().getAdPosition() != null && !getContentPage().getAdPosition().equals("")) {
            adView = (EHFListAdContainer) root.findViewById(R.id.ad_view);
            adView.setVisibility(View.VISIBLE);
            String keywords = "at/home";
            adView.setAdLayout(R.layout.ad_banner, "Middle1", keywords, new OnAdFailureListener());
        }

        versionSet = false;
        mWebView = (LaolaCachedWebview) root.findViewById(R.id.webView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Applies on API 14 and above; the view then draws in software.
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the WebView's own long-press handling
                // does not run.
                return true;
            }
        });
        mWebView.setWebViewClient(new EHFWebViewClient());

        ArrayList<EHFContentDetails> contentDetails = getContentDetails();
        if (contentDetails != null && contentDetails.size() > 0) {
            EHFContentDetails content = contentDetails.get(0);
            // Only HTML content is loaded. Otherwise the view stays empty until
            // loadRequest is called.
            if (content.getFileType() == EHFConsts.FILE_TYPES.HTML) {
                mainURL = content.getUrl();
                loadRequest(mainURL);
            }
        }
        String title = this.getContentPage().getContentTitle();
        int resID = getResources().getIdentifier(title, "string", "at.ehf.app");
        if(resID==0){
            title = this.getContentPage().getContentTitle();
        }else{
            title = this.getResources().getString(resID);
        }
        ((EHFMainActivity)getActivityContext()).registerFragmentInTabFragment(title, this);
        return root;
    }

    public class EHFWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgress();
            // Changes only the string passed to the superclass; the WebView keeps loading the URL
            // it was given.
            if (!url.contains("?backbutton=no")) url = url + "?backbutton=no";
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // In one cycle, only the first finished page gets the script; later pages, such as
            // followed links, do not.
            if (!versionSet) {
                String js = "document.getElementById('version').innerHTML =" + "'Version: " + LaolaSharedSettings.getVersionName(getActivityContext().getApplicationContext()) + "';";
                mWebView.injectJavascript(js);
                versionSet = true;
            }
            hideProgress();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // non-http schemes are handed to an external app
            boolean handledExternally = false;
            // Example: a "mailto:" link goes to ACTION_VIEW and returns true, so the WebView does
            // not load it; http and https links return false and load in place.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                handledExternally = true;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app handles the scheme: the page stays as it is
                }
            }

            return handledExternally;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Errors for other URLs, such as pages reached through links, leave the view as it is.
            if (mainURL != null && mainURL.equals(failingUrl)) {
                view.loadData("", "text/html", "UTF-8");
                // The fragment may no longer be attached when the error arrives, so the context is
                // checked first.
                if(getActivityContext() != null) Toast.makeText(getActivityContext(), getActivityContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void loadRequest(String requestValue) {
        if (mWebView != null) {
            // History is cleared first, so going back cannot return to the page shown before this
            // request.
            mWebView.clearHistory();
            mainURL = requestValue;
            mWebView.loadUrl(requestValue);
            Log.i(EHFWebViewFragment.this.getClass().getName(), requestValue);
        }
    }

    @Override
    public void parsingFinished(String url, int parsingOrder) {
        hideProgress();
    }

    @Override
    public void parsingError(Exception exception, String url, int parsingOrder) {

    }

    public LaolaCachedWebview getmWebView() {
        return mWebView;
    }

    public boolean canGoBack() {
        // Safe before onCreateView; onBackButtonPressed is not, because it uses mWebView directly.
        return mWebView != null ? mWebView.canGoBack() : false;
    }

    public void onBackButtonPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        versionSet = false;
        // This reloads whatever page is showing, which may be a linked page rather than mainURL.
        mWebView.reload();
    }

    public void reload() {
        versionSet = false;
        // If no HTML content set mainURL, this passes null to loadRequest.
        loadRequest(mainURL);
    }

    public class OnAdFailureListener implements LaolaOnAdFinishedListener {

        @Override
        public void onAdFailed() {
            // On failure the banner's space is removed from the layout.
            adView.setVisibility(View.GONE);
        }

        @Override
        public void onAdSuccess() {

        }
    }
}
