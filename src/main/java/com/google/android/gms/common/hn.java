package com.google.android.gms.common;

final class hn extends j.bc {

	hn(final byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] b() {
		return j.a.a("");
	}
}
