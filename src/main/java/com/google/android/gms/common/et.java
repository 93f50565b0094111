/*
 * Hands its constructor bytes to the superclass and overrides b() to return what j.a.a gives back.
 */
package com.google.android.gms.common;

final class et
extends j.bc {
    et(byte[] byArray) {
        super(byArray);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
