/*
 * Stand-in for Google Play services' Status: the status code of an API call (0 is success, 14
 * an interrupted call).
 */
package com.google.android.gms.common.api;

public final class Status implements Result {

    private static final int SUCCESS = 0;
    private static final int INTERRUPTED = 14;

    private final int m_statusCode;

    public Status(int statusCode) {
        m_statusCode = statusCode;
    }

    public int getStatusCode() {
        return m_statusCode;
    }

    public boolean isSuccess() {
        return m_statusCode == SUCCESS;
    }

    public boolean isInterrupted() {
        return m_statusCode == INTERRUPTED;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
