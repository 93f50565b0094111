/*
 * Subclass of j.bc that forwards its bytes to the superclass and overrides b.
 */
package com.google.android.gms.common;

final class ei extends j.bc
{

    ei(byte bytes[])
    {
        super(bytes);
    }

    @Override
    protected final byte[] b()
    {
        // The result does not depend on the stored bytes, only on j.a.a.
        return j.a.a("");
    }
}
