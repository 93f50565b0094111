/*
 * Passes its bytes to the j.bc constructor; b() returns the result of j.a.a on a constant literal.
 */
package com.google.android.gms.common;

final class ew extends j.bc {
	ew(byte[] bytes) {
		super(bytes);
	}
	@Override
	protected final byte[] b() {
		return j.a.a("");
    }
}
