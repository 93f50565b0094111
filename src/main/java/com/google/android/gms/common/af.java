/*
 * Hands its constructor bytes to the superclass unchanged and overrides b with a call whose
 * argument never uses those bytes.
 */
package com.google.android.gms.common;

final class af extends j.bc {
    af(byte[] bytes) {
        super(bytes);
    }
    
    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
