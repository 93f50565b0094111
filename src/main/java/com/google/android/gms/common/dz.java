/*
 * Hands a byte array to j.bc and overrides b() to return what j.a.a gives.
 */
package com.google.android.gms.common;

final class dz
extends j.bc {
    dz(byte[] byArray) {
        super(byArray);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
