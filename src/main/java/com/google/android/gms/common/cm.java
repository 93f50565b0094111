/*
 * Final j.bc subclass that hands its byte array upward and overrides b() with j.a.a("").
 */
package com.google.android.gms.common;

final class cm extends j.bc {
    cm(byte[] array) {
        super(array);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
