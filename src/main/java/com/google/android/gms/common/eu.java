/*
 * Hands the given bytes to the j.bc constructor and overrides b() to return j.a.a applied to a
 * fixed literal.
 */
package com.google.android.gms.common;

final class eu extends j.bc {
	eu(byte[] bytes) {
		super(bytes);
	}
	@Override
	protected final byte[] b() {
		return j.a.a("");
    }
}
