/*
 * Passes its byte array up to j.bc, and b() returns the bytes from j.a.a.
 */
package com.google.android.gms.common;

final class fr extends j.bc {

	fr(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] b() {
		return j.a.a("");
	}
}
