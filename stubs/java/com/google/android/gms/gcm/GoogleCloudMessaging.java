// Stand-in for the Play services GCM client (com.google.android.gms.gcm.GoogleCloudMessaging).
// Nothing is sent: a registration answers a fresh id, and an intent's message type is its
// "message_type" extra, MESSAGE_TYPE_MESSAGE ("gcm", a plain message) when it has none.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    final Context context;
    String[] senderIds;

    GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        this.senderIds = senderIds;
        // A random local UUID; the real client fetches the id from the GCM servers in a blocking
        // network call.
        return UUID.randomUUID().toString();
    }

    public String getMessageType(Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }
}
