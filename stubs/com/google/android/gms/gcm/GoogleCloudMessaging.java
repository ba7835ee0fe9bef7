/*
 * Stand-in for Google Play services' GoogleCloudMessaging (play-services-gcm, not served): the
 * GCM service on the device. register gives a new registration id for each call, and
 * getMessageType reads the type of a received GCM intent.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    /** Type of a regular message (the one that carries data). */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private static GoogleCloudMessaging sInstance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging();
        }
        return sInstance;
    }

    /**
     * Registers the app for messages of the given senders; each call gives a new id. Blocking in
     * the real service, so callers run it off the main thread.
     */
    public String register(String... senderIds) throws IOException {
        return UUID.randomUUID().toString();
    }

    /**
     * The "message_type" extra of a received GCM intent, MESSAGE_TYPE_MESSAGE when it has none,
     * null when the intent is not a GCM message.
     */
    public String getMessageType(Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }
}
