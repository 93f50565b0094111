/*
 * Subclass of j.bc that passes its bytes to the superclass and overrides b.
 */
package com.google.android.gms.common;

final class ej extends j.bc {

    ej(byte bytes[]) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        // Returns j.a.a applied to an empty string, regardless of the constructor argument.
        return j.a.a("");
    }
}
