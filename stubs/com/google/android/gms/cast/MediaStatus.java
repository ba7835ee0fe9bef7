/*
 * Stand-in for Google Play services' Cast MediaStatus: the receiver's player state at one moment.
 */
package com.google.android.gms.cast;

/**
 * Holds a receiver's player state and idle reason, both fixed at construction.
 */
public final class MediaStatus {

    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_CANCELED = 2;

    private final int m_playerState;
    private final int m_idleReason;

    MediaStatus(int playerState, int idleReason) {
        m_playerState = playerState;
        m_idleReason = idleReason;
    }

    public int getPlayerState() {
        return m_playerState;
    }

    public int getIdleReason() {
        return m_idleReason;
    }
}
