package com.google.android.gms.common;

final class gk extends j.bc {
    gk(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
