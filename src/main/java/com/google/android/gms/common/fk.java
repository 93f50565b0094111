package com.google.android.gms.common;

final class fk extends j.bc {

    fk(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
