/*
 * Passes its constructor bytes to the parent and overrides b() to return j.a.a's result.
 */
package com.google.android.gms.common;

final class aw extends j.bc {
    aw(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
