/*
 * Stand-in for Google Play services' Cast API: the Cast options of a GoogleApiClient and
 * Cast.CastApi, which launches and stops the receiver app on the simulated Cast device and
 * attaches message channels to it. The device knows one receiver app, EHFRECV; launching any
 * other app id fails with APPLICATION_NOT_FOUND, as a real device does. Results reach their
 * callbacks through the main looper.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.UUID;

public final class Cast {

    /** Key of the connection hint telling that the receiver app stopped while disconnected. */
    public static final String EXTRA_APP_NO_LONGER_RUNNING = "com.google.android.gms.cast.EXTRA_APP_NO_LONGER_RUNNING";

    public static final Api<CastOptions> API = new Api<CastOptions>();

    public static final CastApi CastApi = new CastApiImpl();

    /** Stand-in only: the receiver app the simulated device knows. */
    static final String KNOWN_APP_ID = "EHFRECV";
    /** Status code of a launch of an app id the device does not know. */
    static final int APPLICATION_NOT_FOUND = 2004;

    private Cast() {
    }

    /** The device the client was built for; commands need the client connected. */
    static CastDevice connectedDevice(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return client.getApiOptions(API).m_device;
    }

    public interface CastApi {

        PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId, boolean relaunchIfRunning);

        PendingResult<Status> stopApplication(GoogleApiClient client);

        void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException;

        void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException;
    }

    private static final class CastApiImpl implements CastApi {

        @Override
        public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, final String applicationId, boolean relaunchIfRunning) {
            CastDevice device = connectedDevice(client);
            // An unknown app id fails; an app already running is joined unless a relaunch is asked for.
            final boolean known = KNOWN_APP_ID.equals(applicationId);
            final boolean wasLaunched = known && (relaunchIfRunning || !applicationId.equals(device.m_runningAppId));
            if (wasLaunched) {
                device.m_runningAppId = applicationId;
                device.m_sessionId = UUID.randomUUID().toString();
            }
            final String sessionId = device.m_sessionId;
            return new PendingResult<ApplicationConnectionResult>(new ApplicationConnectionResult() {
                @Override
                public Status getStatus() {
                    return new Status(known ? 0 : APPLICATION_NOT_FOUND);
                }

                @Override
                public ApplicationMetadata getApplicationMetadata() {
                    return new ApplicationMetadata(applicationId);
                }

                @Override
                public String getSessionId() {
                    return sessionId;
                }

                /** The simulated receiver app sets no status text. */
                @Override
                public String getApplicationStatus() {
                    return null;
                }

                @Override
                public boolean getWasLaunched() {
                    return wasLaunched;
                }
            });
        }

        @Override
        public PendingResult<Status> stopApplication(GoogleApiClient client) {
            CastDevice device = connectedDevice(client);
            device.m_runningAppId = null;
            device.m_sessionId = null;
            return new PendingResult<Status>(new Status(0));
        }

        @Override
        public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException {
            client.getApiOptions(API).m_device.m_channels.put(namespace, callbacks);
        }

        @Override
        public void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException {
            client.getApiOptions(API).m_device.m_channels.remove(namespace);
        }
    }

    public interface ApplicationConnectionResult extends Result {

        ApplicationMetadata getApplicationMetadata();

        String getSessionId();

        String getApplicationStatus();

        boolean getWasLaunched();
    }

    /** Receives the messages the receiver sends on a namespace. */
    public interface MessageReceivedCallback {

        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    /** Told about the receiver app; the simulated receiver never drops the connection on its own. */
    public static abstract class Listener {

        public void onApplicationStatusChanged() {
        }

        public void onVolumeChanged() {
        }

        public void onApplicationDisconnected(int statusCode) {
        }
    }

    public static final class CastOptions {

        final CastDevice m_device;

        private CastOptions(CastDevice device) {
            m_device = device;
        }

        public static Builder builder(CastDevice castDevice, Listener castListener) {
            return new Builder(castDevice);
        }

        public static final class Builder {

            private final CastDevice m_device;

            private Builder(CastDevice device) {
                m_device = device;
            }

            public CastOptions build() {
                return new CastOptions(m_device);
            }
        }
    }
}
