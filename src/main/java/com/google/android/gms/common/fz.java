/*
 * Passes a byte array to the j.bc superclass and overrides b with a fixed result.
 */
package com.google.android.gms.common;

final class fz extends j.bc {
    fz(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
