/*
 * Subclass of j.bc that forwards its byte array to super and answers b() with what j.a.a returns.
 */
package com.google.android.gms.common;

final class x extends j.bc {
   x(byte[] bytes) {
      super(bytes);
   }

   @Override
   protected final byte[] b() {
      return j.a.a("");
   }
}
