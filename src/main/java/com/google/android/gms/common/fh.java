package com.google.android.gms.common;

final class fh extends j.bc {

    fh(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
