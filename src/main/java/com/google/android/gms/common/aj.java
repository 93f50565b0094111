/*
 * Forwards its bytes to the superclass constructor, and its b override makes one constant-argument
 * call that never reads them.
 */
package com.google.android.gms.common;

final class aj extends j.bc {
    aj(byte[] bytes) {
        super(bytes);
    }
    
    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
