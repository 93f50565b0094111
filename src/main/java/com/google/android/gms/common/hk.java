/*
 * Forwards the byte array to the j.bc constructor and overrides b() with j.a.a's result.
 */
package com.google.android.gms.common;

final class hk extends j.bc {
    hk(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
