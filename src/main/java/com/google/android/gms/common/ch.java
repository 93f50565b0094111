/*
 * Subclass of j.bc that passes its byte array to the superclass constructor and overrides b() with
 * a call to j.a.a.
 */
package com.google.android.gms.common;

final class ch extends j.bc {
   ch(byte[] data) {
      super(data);
   }

   @Override
   protected final byte[] b() {
      return j.a.a("");
   }
}
