/*
 * Forwards its byte array to the j.bc constructor and overrides b() to return j.a.a of a fixed
 * literal.
 */
package com.google.android.gms.common;

final class ex extends j.bc {
	ex(byte[] bytes) {
		super(bytes);
	}
	@Override
	protected final byte[] b() {
		return j.a.a("");
    }
}
