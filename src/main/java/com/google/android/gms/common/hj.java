/*
 * Hands its byte array to j.bc's constructor; b() returns the bytes from j.a.a.
 */
package com.google.android.gms.common;

final class hj extends j.bc {
    hj(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
