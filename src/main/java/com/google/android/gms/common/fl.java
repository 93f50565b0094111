package com.google.android.gms.common;

final class fl extends j.bc {

    fl(byte[] key) {
        super(key);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }

}
