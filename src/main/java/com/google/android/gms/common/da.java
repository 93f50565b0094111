/*
 * Hands its byte array to j.bc and overrides b with j.a.a's result.
 */
package com.google.android.gms.common;

final class da extends j.bc {
    da(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
