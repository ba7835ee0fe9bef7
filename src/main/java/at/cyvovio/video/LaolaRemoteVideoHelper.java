/*
 * Manages one cast session to a receiver app, from route discovery through connecting, launching
 * the receiver and controlling remote video, and reports connection and player events to
 * registered listeners. initMediaRouter builds the router, the selector and the route callback,
 * and addCallback then starts scanning. Selecting a route creates a fresh Cast listener and
 * RemoteMediaPlayer, reads the CastDevice and connects a GoogleApiClient. On connect the receiver
 * app is launched, and on success the player's message channel is registered. The playback methods
 * act through the shared remoteMediaPlayer and apiClient, and teardown or stopApplication resets
 * the flags, falls back to the default route and tells listeners the last position.
 */
package at.cyvovio.video;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Singleton: every nested callback reads and writes the fields of the one instance, so all
 * connection state is shared through it.
 */
public class LaolaRemoteVideoHelper {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static LaolaRemoteVideoHelper instance;

    /**
     * These three are null until initMediaRouter runs, so addCallback, removeCallback and
     * getMediaRouteSelector depend on that call coming first.
     */
    private MediaRouteSelector mediaRouteSelector;
    private MediaRouter mediaRouter;
    private LaolaMediaRouterCallback mediaRouterCallback;

    /**
     * Read from the selected route's extras and handed to the Cast options in launchReceiver. It
     * is cleared on route unselect, receiver disconnect and teardown.
     */
    private CastDevice selectedDevice;
    /**
     * Set when the connection is suspended, so the next onConnected re-registers channels instead
     * of launching the receiver app again.
     */
    private boolean waitingForReconnect = false;
    /**
     * A new client is built on every route selection. teardown disconnects it and drops it, while
     * stopApplication disconnects it but keeps the reference.
     */
    private GoogleApiClient apiClient;
    private Cast.Listener castClientListener;
    /**
     * Stored by initMediaRouter and used both for the selector's control category and for
     * launchApplication.
     */
    private String receiverAppId;

    /**
     * A new player is made per route selection and set to null on the disconnect paths. The
     * playback methods catch exceptions, so calls made without a player do nothing or return
     * defaults.
     */
    private RemoteMediaPlayer remoteMediaPlayer;
    private boolean isConnected = false;
    /**
     * Set only after launchApplication succeeds. teardown stops the receiver app and reads the
     * position only while this is true.
     */
    private boolean applicationStarted = false;
    private boolean videoIsLoaded = false;
    /**
     * Refreshed on every status update and true only for PLAYING. The isPlaying() method reads the
     * live status instead and also counts BUFFERING.
     */
    private boolean isPlaying = false;

    /**
     * ArrayList allows duplicates, so a listener added twice receives each event twice. Null
     * entries are skipped when events are dispatched.
     */
    private ArrayList<LaolaRemoteVideoConnectionListener> connectionListeners = new ArrayList<LaolaRemoteVideoConnectionListener>();
    private ArrayList<LaolaOnRemotePlayerStatusChangedListener> statusChangedListeners = new ArrayList<LaolaOnRemotePlayerStatusChangedListener>();

    private LaolaRemoteVideoHelper() {
    }

    public static LaolaRemoteVideoHelper getInstance() {


        if (instance == null) {
            instance = new LaolaRemoteVideoHelper();
        }
        return instance;
    }


    public void addCallback() {
        // The active-scan flag asks the router to search for matching devices now, rather than
        // only passively.
        mediaRouter.addCallback(mediaRouteSelector, mediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
    }

    public void removeCallback() {
        mediaRouter.removeCallback(mediaRouterCallback);
    }


    public void addRemoteVideoConnectionListener(LaolaRemoteVideoConnectionListener remoteConnectionListener) {
        connectionListeners.add(remoteConnectionListener);
    }

    public void addOnRemotePlayerStatusChangedListener(LaolaOnRemotePlayerStatusChangedListener statusChangedListener) {
        statusChangedListeners.add(statusChangedListener);
    }

    public void removeRemoteVideoConnectionListener(LaolaRemoteVideoConnectionListener remoteConnectionListener) {
        // ArrayList.remove drops only the first equal entry, so one duplicate stays registered.
        connectionListeners.remove(remoteConnectionListener);
    }

    public void removeOnRemotePlayerStatusChangedListener(LaolaOnRemotePlayerStatusChangedListener statusChangedListener) {
        statusChangedListeners.remove(statusChangedListener);
    }

    /**
     * Rebuilds only when a piece is missing or hardReset is true. For example, a second call with
     * a different receiverAppId and hardReset false keeps the old id and selector.
     */
    public void initMediaRouter(Context context, String receiverAppId, boolean hardReset){
        if(mediaRouter == null || mediaRouteSelector == null || mediaRouterCallback == null || hardReset ){
            this.receiverAppId = receiverAppId;

            mediaRouter = MediaRouter.getInstance(context);
            mediaRouteSelector = new MediaRouteSelector.Builder()
            .addControlCategory(CastMediaControlIntent.categoryForCast(receiverAppId))
            .build();
            // Initialize a new MediaRouter Callback object
            mediaRouterCallback = new LaolaMediaRouterCallback(context);

        }
    }




    //private routines
    private void initCastClientListener(){
        // This listener is passed into the Cast options in launchReceiver, so it must exist before
        // that call.
        castClientListener = new Cast.Listener(){

            @Override
            public void onApplicationStatusChanged() {

            }

            @Override
            public void onVolumeChanged() {

            }

            // The receiver app went away. State is cleared, listeners get position 0 because the
            // position is not read here, and the router falls back to the default route.
            @Override
            public void onApplicationDisconnected(int statusCode) {
                if(connectionListeners != null){

                    selectedDevice = null;
                    videoIsLoaded = false;
                    isConnected = false;
                    remoteMediaPlayer = null;
                    for(LaolaRemoteVideoConnectionListener listener : connectionListeners){
                        if(listener!=null) listener.onDisconnected(0);
                    }
                    mediaRouter.selectRoute(mediaRouter.getDefaultRoute());
                }
            }
        };
    }

    private void initRemoteMediaPlayer(){
        remoteMediaPlayer = new RemoteMediaPlayer();
        remoteMediaPlayer
                .setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener() {
                    @Override
                    public void onStatusUpdated() {
                        // Status is null before any media session exists. In that case nothing is
                        // cached and no listener is told.
                        MediaStatus mediaStatus = remoteMediaPlayer.getMediaStatus();
                        if(mediaStatus!=null){

                            int playerState = mediaStatus.getPlayerState();
                            int idleReason = mediaStatus.getIdleReason();
                            isPlaying = (playerState == MediaStatus.PLAYER_STATE_PLAYING);
                            if(statusChangedListeners != null){
                                for(LaolaOnRemotePlayerStatusChangedListener listener : statusChangedListeners){
                                    if(listener!=null){
                                        listener.onRemotePlayerStatusChanged(playerState, idleReason);
                                    }
                                }
                            }
                        }
                    }
                });

        remoteMediaPlayer
                .setOnMetadataUpdatedListener(new RemoteMediaPlayer.OnMetadataUpdatedListener() {
                    @Override
                    public void onMetadataUpdated() {

                    }
                });


    }

    /**
     * The options capture selectedDevice and castClientListener, so both must be set before this
     * call. connect() is asynchronous, and its outcome arrives in LaolaConnectionCallbacks or
     * LaolaConnectionFailedListener.
     */
    private void launchReceiver(Context context) {
        Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions.builder(
                selectedDevice, castClientListener);

        LaolaConnectionCallbacks connectionCallbacks = new LaolaConnectionCallbacks();
        LaolaConnectionFailedListener connectionFailedListener = new LaolaConnectionFailedListener();

        //Build a Google Api Client
        apiClient = new GoogleApiClient.Builder(context)
                .addApi(Cast.API, apiOptionsBuilder.build())
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();

        //Initiate the API connection
        apiClient.connect();



    }


    public boolean isConnected() {
        return isConnected;
    }


    public void loadVideo(String title, String url, String contentType, int streamType){
        // Starts playback from the beginning.
        loadVideo( title,  url,  contentType,  streamType, 0);
    }

    /**
     * Loads with autoplay on, starting at playPosition in milliseconds. videoIsLoaded becomes true
     * only in the asynchronous success callback. Failures are logged with the status code, and
     * synchronous exceptions, such as a missing player, are logged by the catch.
     */
    public void loadVideo(String title, String url, String contentType, int streamType, int playPosition){

        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);

        MediaInfo media = new MediaInfo.Builder(
                url)
                .setContentType(contentType)
                .setStreamType(streamType)
                .setMetadata(mediaMetadata)
                .build();
        try {
            remoteMediaPlayer.load(apiClient,media, true, playPosition)
                    .setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                        @Override
                        public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
                            if (mediaChannelResult.getStatus().isSuccess()) {

                                videoIsLoaded = true;

                            } else {
                                Log.e("CHROMECAST","ERROR loading video on Chromecast: " + mediaChannelResult.getStatus().getStatusCode());
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e("CHROMECAST", "ERROR loading video on Chromecast: "+e.toString());
        }

    }

    /**
     * This and the three control methods below ignore the returned pending result and swallow
     * every exception, so failures are silent.
     */
    public void stopVideo(){
        try{
            remoteMediaPlayer.stop(apiClient);
        }catch(Exception e){

        }
    }

    public void pauseVideo(){
        try{
            remoteMediaPlayer.pause(apiClient);
        }catch(Exception e){

        }
    }
    public void resumeVideo(){
        try{
            remoteMediaPlayer.play(apiClient);
        }catch(Exception e){

        }
    }
    public void seekTo(long position){
        try{
            remoteMediaPlayer.seek(apiClient,position);
        }catch(Exception e){

        }
    }

    /**
     * The millisecond position is cast to int, so values past Integer.MAX_VALUE (about 24.8 days)
     * wrap around. For example, 90500 ms stays 90500. Any exception yields 0.
     */
    public int getVideoPosition(){
        int position = 0;
        try{
            position = (int) remoteMediaPlayer.getApproximateStreamPosition();
        }catch(Exception e){

        }

        return position;
    }

    /**
     * Returns 0 when there is no player or an exception occurs.
     */
    public long getVideoDuration(){
        long duration = 0;
        try{
            duration = remoteMediaPlayer.getStreamDuration();
        }catch(Exception e){

        }

        return duration;
    }

    public boolean isPlaying(){
        boolean playing = false;
        try{
            // A null player or a null media status throws here, and the catch turns that into
            // false.
            int currentState = remoteMediaPlayer.getMediaStatus().getPlayerState();
            // BUFFERING counts as playing, so a stalled stream still reports true.
            playing = (currentState==MediaStatus.PLAYER_STATE_PLAYING || currentState ==MediaStatus.PLAYER_STATE_BUFFERING);
        }catch(Exception e){

        }
        return playing;
    }

    public boolean isPaused(){
        boolean paused = false;
        try{
            int currentState = remoteMediaPlayer.getMediaStatus().getPlayerState();
            // Only the PAUSED state counts. IDLE and BUFFERING both give false.
            paused = (currentState==MediaStatus.PLAYER_STATE_PAUSED);
        }catch(Exception e){

        }
        return paused;
    }


    public void disconnect(){
        // Goes through teardown, which also drops apiClient and notifies listeners even when no
        // app was started.
        teardown();
    }

    /**
     * Unlike teardown, this disconnects apiClient but leaves it in place and does not check
     * applicationStarted. Listeners receive the last known position, or 0 when there is no player.
     */
    public void stopApplication(){
        if (apiClient != null) {
            if (apiClient.isConnected()) {
                Cast.CastApi.stopApplication(apiClient);

            }
        }
        int position = 0;
        if (remoteMediaPlayer != null) {
            try {
                position = (int) remoteMediaPlayer.getApproximateStreamPosition();
                // After teardown the client is null or no longer connected, and its channels are gone.
                if (apiClient != null && apiClient.isConnected()) {
                    Cast.CastApi.removeMessageReceivedCallbacks(apiClient, remoteMediaPlayer.getNamespace());
                }
                remoteMediaPlayer = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The session ends here, so the client's connection is closed too.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        waitingForReconnect = false;

        // teardown drops apiClient and has told the listeners already.
        if (connectionListeners != null && apiClient != null) {
            for (LaolaRemoteVideoConnectionListener listener : connectionListeners) {
                if(listener!=null) listener.onDisconnected(position);
            }
        }

        mediaRouter.selectRoute(mediaRouter.getDefaultRoute());
        applicationStarted = false;
    }

    /**
     * The hint comes from onConnected. If the receiver app stopped running during the suspension,
     * the session is torn down. Otherwise the player is re-registered for its namespace so that
     * status messages reach it again.
     */
    private void reconnectChannels(Bundle hint){
        if ((hint != null) && hint.getBoolean(Cast.EXTRA_APP_NO_LONGER_RUNNING)) {
            teardown();
        } else {
            try {
                Cast.CastApi.setMessageReceivedCallbacks(apiClient, remoteMediaPlayer.getNamespace(), remoteMediaPlayer);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The position is read before the player is nulled so listeners get where playback stopped. It
     * stays 0 if the app never started or the client was not connected. apiClient is disconnected
     * and dropped in every case, so the next route selection builds a new one.
     */
    private void teardown() {

        int position = 0;
        if (apiClient != null) {
            if (applicationStarted) {
                // Stopping the app and removing callbacks is only attempted on a live or pending
                // connection.
                if (apiClient.isConnected() || apiClient.isConnecting()) {
                    try {

                        Cast.CastApi.stopApplication(apiClient);

                        if (remoteMediaPlayer != null) {
                            position = (int) remoteMediaPlayer.getApproximateStreamPosition();
                            Cast.CastApi.removeMessageReceivedCallbacks(apiClient,remoteMediaPlayer.getNamespace());
                            remoteMediaPlayer = null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    apiClient.disconnect();
                }
                applicationStarted = false;
            }
            // Also closes a connection whose receiver app never started.
            apiClient.disconnect();
            apiClient = null;
        }

        // Falling back to the default route deselects the cast route in the router.
        mediaRouter.selectRoute(mediaRouter.getDefaultRoute());
        selectedDevice = null;
        waitingForReconnect = false;
        isConnected = false;

        // Listeners are always told here, even when no app was running, and in that case the
        // position is 0.
        if (connectionListeners != null) {
            for(LaolaRemoteVideoConnectionListener listener : connectionListeners){
                if(listener!=null) listener.onDisconnected(position);
            }
        }
        videoIsLoaded = false;
    }


    //private interfaces and classes

    private  class LaolaMediaRouterCallback extends MediaRouter.Callback{

        private Context context = null;

        public LaolaMediaRouterCallback(Context context){
            this.context = context;
        }

        /**
         * The order matters: launchReceiver reads castClientListener and selectedDevice, and
         * reconnectChannels later needs the player created here.
         */
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {

            initCastClientListener();
            initRemoteMediaPlayer();
            // In response to the user selecting a route, create a new
            // CastDevice from the route's extra data, and establish a connection to the
            // Receiver Application
            selectedDevice = CastDevice.getFromBundle(route.getExtras());
            launchReceiver(context);
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            // Flags are cleared first. stopApplication then stops the receiver app, disconnects
            // and reports the last known position.
            selectedDevice = null;
            videoIsLoaded = false;
            isConnected = false;
            stopApplication();

        }


    }

    private class LaolaConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

        //CONNECTION FAILED
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            // The app never started, so teardown sends listeners onDisconnected(0) and drops the
            // client.
            teardown();
        }
    }

    private class LaolaConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

        //CONNECTED
        @Override
        public void onConnected(Bundle connectionHint) {

            // Set on every successful connect, including reconnects after a suspension.
            isConnected = true;

            if (waitingForReconnect) {
                waitingForReconnect = false;
                reconnectChannels(connectionHint);
            } else {
                try {

                    // With relaunch set to false, an already running instance of the receiver app
                    // is joined rather than restarted.
                    Cast.CastApi
                        .launchApplication(apiClient,receiverAppId, false)
                        .setResultCallback(new ResultCallback<Cast.ApplicationConnectionResult>() {

                            @Override
                            public void onResult(Cast.ApplicationConnectionResult applicationConnectionResult) {
                                Status status = applicationConnectionResult.getStatus();
                                if (status.isSuccess()) {

                                    applicationConnectionResult.getApplicationMetadata();
                                    applicationConnectionResult.getSessionId();
                                    applicationConnectionResult.getApplicationStatus();
                                    applicationConnectionResult.getWasLaunched();
                                    // Set before the listeners run, so any teardown they trigger
                                    // also stops the receiver app.
                                    applicationStarted = true;

                                    if(connectionListeners != null){
                                        for(LaolaRemoteVideoConnectionListener listener : connectionListeners){
                                            if(listener!=null) listener.onConnected();
                                        }
                                    }
                                    // A null hint always takes the register branch, which attaches
                                    // the new player's channel to the session.
                                    reconnectChannels(null);

                                } else {
                                    // The receiver app did not start, e.g. an unknown app id.
                                    if(connectionListeners != null){
                                        for(LaolaRemoteVideoConnectionListener listener : connectionListeners){
                                            if(listener!=null) listener.onConnectionError();
                                        }
                                    }
                                    // Listeners see onConnectionError followed by
                                    // onDisconnected(0), because applicationStarted is still
                                    // false.
                                    teardown();
                                }
                            }
                        });


                } catch (Exception e) {

                    // Covers synchronous failures of launchApplication with the same
                    // error-then-teardown sequence as a failed launch result.
                    if(connectionListeners != null){
                        for(LaolaRemoteVideoConnectionListener listener : connectionListeners){
                            if(listener!=null) listener.onConnectionError();
                        }
                    }
                    teardown();
                }
            }

        }


        //CONNECTION SUSPENDED
        @Override
        public void onConnectionSuspended(int cause) {
            // The client is kept. When onConnected fires again, the waiting flag sends it through
            // reconnectChannels.
            waitingForReconnect = true;
            isConnected = false;
        }
    }


    public MediaRouteSelector getMediaRouteSelector(){
        return mediaRouteSelector;
    }


    //public interfaces

    public interface LaolaRemoteVideoConnectionListener {
        /**
         * The position is in milliseconds, taken from the approximate stream position, and is 0
         * when unknown or not read.
         */
        void onDisconnected(long position);
        void onConnected();
        void onConnectionError();
    }

    public interface LaolaOnRemotePlayerStatusChangedListener {
        /**
         * These are the raw MediaStatus player state and idle reason constants, passed through
         * unchanged.
         */
        void onRemotePlayerStatusChanged(int playerState, int playerIdleReason);
    }

}
