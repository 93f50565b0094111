/*
 * Subclass of j.bc that passes its byte array to the superclass constructor and supplies b() from
 * j.a.a.
 */
package com.google.android.gms.common;

final class t extends j.bc {
   t(byte[] bytes) {
      super(bytes);
   }

   @Override
   protected final byte[] b() {
      return j.a.a("");
   }
}
