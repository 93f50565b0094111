/*
 * Subclass of j.bc that hands its bytes to the superclass and overrides b() to return j.a.a's
 * result.
 */
package com.google.android.gms.common;

final class u extends j.bc {
   u(byte[] bytes) {
      super(bytes);
   }

   @Override
   protected final byte[] b() {
      return j.a.a("");
   }
}
