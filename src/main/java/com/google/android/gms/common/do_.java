/*
 * Passes its byte array to the superclass and overrides b with bytes derived from a literal.
 */
package com.google.android.gms.common;

final class do_ extends j.bc {
    do_(byte[] arr) {
        super(arr);
    }

    @Override
    protected final byte[] b() {
        return j.a.a("");
    }
}
