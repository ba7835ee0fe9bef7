/*
 * Stand-in for Google Play services' ApplicationMetadata: describes the receiver app running on
 * the simulated Cast device.
 */
package com.google.android.gms.cast;

public final class ApplicationMetadata {

    private final String m_applicationId;

    ApplicationMetadata(String applicationId) {
        m_applicationId = applicationId;
    }

    public String getApplicationId() {
        return m_applicationId;
    }
}
