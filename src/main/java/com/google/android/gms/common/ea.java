/*
 * Hands its bytes to j.bc and overrides b() with j.a.a's result.
 */
package com.google.android.gms.common;

final class ea extends j.bc {
    ea(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
