/*
 * Passes its byte array to j.bc and overrides b() to return the byte array from j.a.a.
 */
package com.google.android.gms.common;

final class fp extends j.bc {

	fp(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] b() {
		return j.a.a("");
	}
}
