package com.google.android.gms.common;

final class hd extends j.bc {
    hd(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
