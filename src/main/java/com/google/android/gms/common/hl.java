package com.google.android.gms.common;

final class hl extends j.bc {

	hl(final byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] b() {
		return j.a.a("");
	}
}
