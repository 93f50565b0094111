/*
 * Hands its bytes to j.bc and overrides b() with j.a.a's result.
 */
package com.google.android.gms.common;

final class ef extends j.bc {
	ef(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] b() {
		return j.a.a("");
	}
}
