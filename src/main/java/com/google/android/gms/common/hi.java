/*
 * Passes its byte array to the j.bc constructor and overrides b() to return what j.a.a gives.
 */
package com.google.android.gms.common;

final class hi extends j.bc {
    hi(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
