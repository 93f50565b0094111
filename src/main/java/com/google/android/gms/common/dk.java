/*
 * Hands its byte array to the superclass constructor and overrides b to return bytes built from a
 * string literal.
 */
package com.google.android.gms.common;

final class dk extends j.bc {
    dk(byte[] arr) {
        super(arr);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
