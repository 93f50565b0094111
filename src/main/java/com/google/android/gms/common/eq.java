/*
 * Subclass of j.bc that passes its constructor bytes to the superclass and overrides b to return
 * the result of j.a.a.
 */
package com.google.android.gms.common;

final class eq extends j.bc {
	eq(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] b() {
		return j.a.a("");
	}
}
