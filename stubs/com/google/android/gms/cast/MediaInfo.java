/*
 * Stand-in for Google Play services' Cast MediaInfo: a media item to load on the receiver (its
 * url, content type, stream type and metadata).
 */
package com.google.android.gms.cast;

/**
 * Holds one media item's content id, content type, stream type and metadata; the builder fills one
 * instance, which build then returns.
 */
public final class MediaInfo {

    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;

    private final String m_contentId;
    private String m_contentType;
    private int m_streamType;
    private MediaMetadata m_metadata;

    private MediaInfo(String contentId) {
        m_contentId = contentId;
    }

    public String getContentId() {
        return m_contentId;
    }

    public String getContentType() {
        return m_contentType;
    }

    public int getStreamType() {
        return m_streamType;
    }

    public MediaMetadata getMetadata() {
        return m_metadata;
    }

    public static class Builder {

        private final MediaInfo m_mediaInfo;

        public Builder(String contentId) {
            m_mediaInfo = new MediaInfo(contentId);
        }

        public Builder setContentType(String contentType) {
            m_mediaInfo.m_contentType = contentType;
            return this;
        }

        public Builder setStreamType(int streamType) {
            m_mediaInfo.m_streamType = streamType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            m_mediaInfo.m_metadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return m_mediaInfo;
        }
    }
}
