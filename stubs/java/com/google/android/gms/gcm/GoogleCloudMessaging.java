// Stand-in for the Play services GCM client (com.google.android.gms.gcm.GoogleCloudMessaging).
// Hands on to the stand-in a: a registration answers a fresh id and sends nothing.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {
    private final a client;

    GoogleCloudMessaging(Context context) {
        client = a.a(context);
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String senderId) throws IOException {
        return client.a(senderId);
    }
}
