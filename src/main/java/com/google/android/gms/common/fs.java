/*
 * Subclass that passes its byte array unchanged to the parent constructor and overrides b().
 */
package com.google.android.gms.common;

final class fs extends j.bc {
    fs(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
