/*
 * Stand-in for Google Play services' GoogleApiClient: the connection to Play services for the
 * added APIs (here only the simulated Cast device). connect() always succeeds and reports
 * onConnected through the main looper, as the real client does.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleApiClient {

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    private final HashMap<Api<?>, Object> m_apiOptions;
    private final ArrayList<ConnectionCallbacks> m_connectionCallbacks;
    private int m_state = DISCONNECTED;

    private GoogleApiClient(Builder builder) {
        m_apiOptions = new HashMap<Api<?>, Object>(builder.m_apiOptions);
        m_connectionCallbacks = new ArrayList<ConnectionCallbacks>(builder.m_connectionCallbacks);
    }

    public void connect() {
        if (m_state != DISCONNECTED) {
            return;
        }
        m_state = CONNECTING;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // disconnect() before this ran cancels the connection
                if (m_state != CONNECTING) {
                    return;
                }
                m_state = CONNECTED;
                for (ConnectionCallbacks callbacks : m_connectionCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    /** No callback is told, as with the real client. */
    public void disconnect() {
        m_state = DISCONNECTED;
    }

    public boolean isConnected() {
        return m_state == CONNECTED;
    }

    public boolean isConnecting() {
        return m_state == CONNECTING;
    }

    /** Stand-in only: the options given to addApi, read by the simulated API. */
    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) m_apiOptions.get(api);
    }

    public static final class Builder {

        private final HashMap<Api<?>, Object> m_apiOptions = new HashMap<Api<?>, Object>();
        private final ArrayList<ConnectionCallbacks> m_connectionCallbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            m_apiOptions.put(api, options);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            m_connectionCallbacks.add(callbacks);
            return this;
        }

        /** The simulated device never refuses a connection, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }
}
