// Stand-in for Play services' hidden byte-string holders (com.google.android.gms.common.j).
// bc keeps the bytes it is given; a.a hands a string's bytes on as they are (ISO-8859-1) and
// decodes nothing.
package com.google.android.gms.common;

import java.nio.charset.StandardCharsets;

final class j {
    abstract static class bc {
        final byte[] bytes;

        bc(byte[] bytes) {
            this.bytes = bytes;
        }

        protected abstract byte[] b();
    }

    static final class a {
        static byte[] a(String data) {
            return data.getBytes(StandardCharsets.ISO_8859_1);
        }
    }
}
