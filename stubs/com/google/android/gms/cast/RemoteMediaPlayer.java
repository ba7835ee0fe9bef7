/*
 * Stand-in for Google Play services' Cast RemoteMediaPlayer: the media player of the receiver
 * app on the simulated Cast device. It keeps the loaded item, the position (advancing with the
 * clock while playing) and the player state, carries out load/play/pause/seek/stop, and after
 * each change sends a status message on its namespace; once the player is attached there as
 * message callback (Cast.CastApi.setMessageReceivedCallbacks) the status listener hears it
 * through the main looper.
 */
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {

    private static final String NAMESPACE = "urn:x-cast:com.google.cast.media";

    private MediaInfo m_mediaInfo;
    private MediaInfo m_reportedMediaInfo;
    private MediaStatus m_mediaStatus;
    // the position at m_positionTime (SystemClock.elapsedRealtime())
    private long m_position;
    private long m_positionTime;

    private OnStatusUpdatedListener m_statusListener;
    private OnMetadataUpdatedListener m_metadataListener;

    public String getNamespace() {
        return NAMESPACE;
    }

    public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo media, boolean autoplay, long playPosition) {
        CastDevice device = Cast.connectedDevice(client);
        m_mediaInfo = media;
        int state = autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        return change(device, state, MediaStatus.IDLE_REASON_NONE, playPosition);
    }

    public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
        return change(session(client), MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE, getApproximateStreamPosition());
    }

    public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
        return change(session(client), MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE, getApproximateStreamPosition());
    }

    /** Moves to the position (ms) and keeps the player state. */
    public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long position) {
        CastDevice device = session(client);
        return change(device, m_mediaStatus.getPlayerState(), m_mediaStatus.getIdleReason(), position);
    }

    public PendingResult<MediaChannelResult> stop(GoogleApiClient client) {
        return change(session(client), MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_CANCELED, getApproximateStreamPosition());
    }

    /** The position in ms: the last known one plus the time played since. */
    public long getApproximateStreamPosition() {
        if (m_mediaStatus == null) {
            return 0;
        }
        if (m_mediaStatus.getPlayerState() != MediaStatus.PLAYER_STATE_PLAYING) {
            return m_position;
        }
        return m_position + SystemClock.elapsedRealtime() - m_positionTime;
    }

    /** The simulated receiver does not open the stream, so its duration stays unknown (0). */
    public long getStreamDuration() {
        return 0;
    }

    /** null until an item is loaded */
    public MediaStatus getMediaStatus() {
        return m_mediaStatus;
    }

    public MediaInfo getMediaInfo() {
        return m_mediaInfo;
    }

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
        m_statusListener = listener;
    }

    public void setOnMetadataUpdatedListener(OnMetadataUpdatedListener listener) {
        m_metadataListener = listener;
    }

    /** A status message of the receiver: tells the listeners, the metadata one when the item changed. */
    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        if (m_mediaInfo != m_reportedMediaInfo) {
            m_reportedMediaInfo = m_mediaInfo;
            if (m_metadataListener != null) {
                m_metadataListener.onMetadataUpdated();
            }
        }
        if (m_statusListener != null) {
            m_statusListener.onStatusUpdated();
        }
    }

    /** Commands other than load need a connected client and a loaded item. */
    private CastDevice session(GoogleApiClient client) {
        CastDevice device = Cast.connectedDevice(client);
        if (m_mediaStatus == null) {
            throw new IllegalStateException("No current media session");
        }
        return device;
    }

    private PendingResult<MediaChannelResult> change(final CastDevice device, int playerState, int idleReason, long position) {
        m_mediaStatus = new MediaStatus(playerState, idleReason);
        m_position = position;
        m_positionTime = SystemClock.elapsedRealtime();
        // The receiver's status message reaches whatever callback is attached on the namespace
        // when it arrives.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Cast.MessageReceivedCallback channel = device.m_channels.get(NAMESPACE);
                if (channel != null) {
                    channel.onMessageReceived(device, NAMESPACE, "{\"type\":\"MEDIA_STATUS\"}");
                }
            }
        });
        return new PendingResult<MediaChannelResult>(new MediaChannelResult() {
            @Override
            public Status getStatus() {
                return new Status(0);
            }
        });
    }

    public interface MediaChannelResult extends Result {
    }

    public interface OnStatusUpdatedListener {

        void onStatusUpdated();
    }

    public interface OnMetadataUpdatedListener {

        void onMetadataUpdated();
    }
}
