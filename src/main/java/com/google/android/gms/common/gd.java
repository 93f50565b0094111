/*
 * Subclass of j.bc that passes its bytes to super and overrides b() with j.a.a on a constant
 * argument, not the stored bytes.
 */
package com.google.android.gms.common;

final class gd extends j.bc {
    gd(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
