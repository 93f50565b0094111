/*
 * Passes a byte array to the j.bc superclass and overrides b with a fixed result.
 */
package com.google.android.gms.common;

final class ga extends j.bc {
    ga(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
