/*
 * Stand-in for Google Play services' PendingResult: the result of a call to the simulated device,
 * which answers at once; as with the real one, the callback gets it through the main looper.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {

    private final R m_result;

    public PendingResult(R result) {
        m_result = result;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(m_result);
            }
        });
    }
}
