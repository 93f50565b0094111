/*
 * Passes constructor bytes straight to the superclass, and overrides b with a fixed-argument call
 * that ignores those bytes.
 */
package com.google.android.gms.common;

final class ag extends j.bc {
    ag(byte[] bytes) {
        super(bytes);
    }
    
    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
