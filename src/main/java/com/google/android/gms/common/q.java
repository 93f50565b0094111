/*
 * Extends j.bc, forwarding its byte array to super; b() yields the value j.a.a returns.
 */
package com.google.android.gms.common;

final class q extends j.bc {
   q(byte[] bytes) {
      super(bytes);
   }

   @Override
   protected final byte[] b() {
      return j.a.a("");
   }
}
