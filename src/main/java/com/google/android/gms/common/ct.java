/*
 * Same shape as cm: the constructor forwards the array to j.bc, and b() returns j.a.a("").
 */
package com.google.android.gms.common;

final class ct extends j.bc {
    ct(byte[] array) {
        super(array);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
