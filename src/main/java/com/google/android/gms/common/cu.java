/*
 * Final j.bc subclass whose b() override yields j.a.a("") and whose constructor passes the array
 * upward.
 */
package com.google.android.gms.common;

final class cu extends j.bc {
    cu(byte[] array) {
        super(array);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
