/*
 * Subclass that passes its byte array unchanged to the parent constructor and overrides b().
 */
package com.google.android.gms.common;

final class fx extends j.bc {
    fx(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
