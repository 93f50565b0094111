/*
 * Mirrors cm, ct and cu: it forwards the byte array to j.bc and overrides b().
 */
package com.google.android.gms.common;

final class cx extends j.bc {
    cx(byte[] array) {
        super(array);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
