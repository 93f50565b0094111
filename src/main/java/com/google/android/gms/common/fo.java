package com.google.android.gms.common;

final class fo extends j.bc {

    fo(byte[] key) {
        super(key);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }

}
