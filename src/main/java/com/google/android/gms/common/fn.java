package com.google.android.gms.common;

final class fn extends j.bc {

    fn(byte[] key) {
        super(key);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }

}
