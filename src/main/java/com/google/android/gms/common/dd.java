/*
 * Hands its byte array to the superclass and overrides b() with one fixed call.
 */
package com.google.android.gms.common;

final class dd extends j.bc {

	dd(byte[] val) {
		super(val);
	}

	@Override
	protected final byte[] b() {
		return j.a.a("");
	}

}
