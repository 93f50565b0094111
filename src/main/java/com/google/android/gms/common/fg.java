package com.google.android.gms.common;

final class fg extends j.bc {

    fg(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
