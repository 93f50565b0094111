package com.google.android.gms.common;

final class hm extends j.bc {

	hm(final byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] b() {
		return j.a.a("");
	}
}
