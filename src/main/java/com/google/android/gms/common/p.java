/*
 * Extends j.bc, passing the given bytes to super; b() returns the result of j.a.a.
 */
package com.google.android.gms.common;

final class p extends j.bc {
   p(byte[] bytes) {
      super(bytes);
   }

   @Override
   protected final byte[] b() {
      return j.a.a("");
   }
}
