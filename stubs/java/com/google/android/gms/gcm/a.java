// Stand-in for the Play services GCM client (com.google.android.gms.gcm.a). Nothing is sent: a
// registration answers a fresh id, and an intent's message type is its "message_type" extra,
// "gcm" (a plain message) when it has none.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class a {
    final Context context;
    String senderId;

    a(Context context) {
        this.context = context;
    }

    public static a a(Context context) {
        return new a(context);
    }

    public String a(String senderId) throws IOException {
        this.senderId = senderId;
        return UUID.randomUUID().toString();
    }

    public static String a(Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : "gcm";
    }
}
