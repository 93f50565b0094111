/*
 * Subclass that passes its byte array unchanged to the parent constructor and overrides b().
 */
package com.google.android.gms.common;

final class fy extends j.bc {
    fy(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
