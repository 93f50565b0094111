/*
 * Hands its bytes to j.bc and overrides b() with j.a.a's result.
 */
package com.google.android.gms.common;

final class eg extends j.bc {
	eg(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] b() {
		return j.a.a("");
	}
}
