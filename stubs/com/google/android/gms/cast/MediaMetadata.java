/*
 * Stand-in for Google Play services' Cast MediaMetadata: the descriptive values (title, ...) of
 * a media item.
 */
package com.google.android.gms.cast;

import java.util.HashMap;

public class MediaMetadata {

    public static final int MEDIA_TYPE_MOVIE = 1;

    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";

    private final int m_mediaType;
    private final HashMap<String, String> m_values = new HashMap<String, String>();

    public MediaMetadata(int mediaType) {
        m_mediaType = mediaType;
    }

    public int getMediaType() {
        return m_mediaType;
    }

    public void putString(String key, String value) {
        m_values.put(key, value);
    }

    public String getString(String key) {
        return m_values.get(key);
    }
}
