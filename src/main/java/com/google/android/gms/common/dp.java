/*
 * Forwards its byte array to the superclass and overrides b to return bytes from a literal.
 */
package com.google.android.gms.common;

final class dp extends j.bc {
    dp(byte[] arr) {
        super(arr);
    }

    @Override // j.bc
    protected final byte[] b() {
        return j.a.a("");
    }
}
