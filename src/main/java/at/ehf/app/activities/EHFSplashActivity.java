/*
 * Shows a fullscreen splash screen while it decides, off the UI thread, whether the remote app
 * config must be downloaded again. It compares the server's Last-Modified timestamp with the one
 * stored in EHFSettings, and on a change or a forced reload it clears the app databases before
 * parsing. The new timestamp is saved only after a successful parse, so a failed parse leaves the
 * stored value at -1 and the next start parses again. Every path ends in startMainActivity, which
 * opens the main screen after one second unless back was pressed.
 */
package at.ehf.app.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import at.ehf.app.EHFApp;
import at.ehf.app.R;
import at.ehf.app.config.EHFJSONHandler;
import at.ehf.app.settings.EHFSettings;
import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.cyvovio.data.v3.LaolaVolleyDataProcessor;
import at.cyvovio.data.v3.parsing.json.ILaolaJSONParseListener;

public class EHFSplashActivity extends ActionBarActivity {

    /**
     * Set by the back key so that a pending delayed start of the main screen finishes without
     * opening it.
     */
    private boolean m_isBackButtonPressed;
    /** Last-Modified of a changed config, stored once that config is parsed; -1 when none */
    private long m_changedLastModified = -1;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // System UI flags are used above API 15 and the plain window fullscreen flag below it;
        // both are applied before super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            int nFlags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                nFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            getWindow().getDecorView().setSystemUiVisibility(nFlags);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splashscreen);

        // hide action bar if sdk version is lower than 11
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            getSupportActionBar().hide();
        }

        // creating and executing an AsyncTask to do some tasks in background in order not to let blocking UI thread
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... args) {
                // The timestamp lookup is a network call, so it runs in doInBackground; the
                // decision is acted on in onPostExecute, back on the UI thread.
                boolean invokeParsing = checkConfigLastModified();

                return invokeParsing;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    doConfigParsing();
                } else {
                    startMainActivity();
                }
            }
        }.execute();
    }

    private void doConfigParsing() {
        LaolaVolleyDataProcessor proc = new LaolaVolleyDataProcessor(this);
        proc.addJsonObjectRequest(new EHFJSONHandler(getApplicationContext(), new ILaolaJSONParseListener() {
            @Override
            public void onParseFinished(String url) {
                // Stays -1 when the timestamp lookup itself failed, so a parse done only because
                // of that error stores nothing.
                if (m_changedLastModified != -1) EHFSettings.setConfigLastModified(getApplicationContext(), m_changedLastModified);
                // let's call the main AC after parsing finished
                startMainActivity();
            }

            @Override
            public void onJSONParsingError(Exception ex, String url) {
                // go on with what is stored; a config that was not parsed is loaded again next start
                startMainActivity();
            }
        }, "http://appsdata.media.example/config/app/config_android.json"));
        proc.processQueue();
    }

    private boolean checkConfigLastModified() {
        boolean doConfigParsing = false;

        long currLastModified = EHFSettings.getConfigLastModified(getApplicationContext());
        // Returns -1 on error; the value 1000 is passed through to the helper.
        long lastModified = LaolaHttpHelper.getInstance(this).getLastModifiedTimestamp("http://appsdata.media.example/config/app/config_android.json", 1000);

        // An unknown server timestamp forces a parse but keeps the databases and the stored
        // timestamp untouched.
        if (lastModified == -1) { // means error
            doConfigParsing = true;
        } else if (((EHFApp) getApplicationContext()).forceParsing() || lastModified != currLastModified) {
            doConfigParsing = true;
            ((EHFApp) getApplicationContext()).clearDatabasesDueToLastModifiedCheck();
            // the cleared config counts as not loaded until the new one is parsed
            EHFSettings.setConfigLastModified(getApplicationContext(), -1);
            m_changedLastModified = lastModified;
        }

        return doConfigParsing;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            m_isBackButtonPressed = true;
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void startMainActivity() {
        // The one second delay keeps the splash visible; the Runnable always finishes this
        // activity and skips the main screen if back was pressed meanwhile.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();

                if (!m_isBackButtonPressed) {
                    startActivity(new Intent(EHFSplashActivity.this, EHFMainActivity.class));
                }
            }
        }, 1000);

    }
}
