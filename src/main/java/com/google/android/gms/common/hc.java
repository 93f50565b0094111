package com.google.android.gms.common;

final class hc extends j.bc {
    hc(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
