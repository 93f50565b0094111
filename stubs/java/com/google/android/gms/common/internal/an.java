// Stand-in for Play services' argument check (com.google.android.gms.common.internal.an).
package com.google.android.gms.common.internal;

public final class an {
    /** Returns reference; a null one throws NullPointerException with message. */
    public static Object a(Object reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
