/*
 * Extends j.bc, handing its byte array to the superclass constructor; b() returns what j.a.a
 * gives.
 */
package com.google.android.gms.common;

final class l extends j.bc {
	l(byte[] b) {
		super(b);
	}

	@Override
	protected final byte[] b() {
		return j.a.a("");
	}
}
