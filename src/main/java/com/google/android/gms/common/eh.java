/*
 * Subclass of j.bc that passes its byte array to the superclass and overrides b.
 */
package com.google.android.gms.common;

final class eh extends j.bc {

    eh(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        // Ignores the constructor's bytes and returns j.a.a applied to an empty string.
        return j.a.a("");
    }
}
