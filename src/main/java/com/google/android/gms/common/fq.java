/*
 * Same as fp: passes its byte array up to j.bc, and b() returns j.a.a's result.
 */
package com.google.android.gms.common;

final class fq extends j.bc {

	fq(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] b() {
		return j.a.a("");
	}
}
