/*
 * Empty class with only a public no-argument constructor.
 */
package net.pelvitec.sevenfw;

public class ResDefine
{

    public ResDefine()
    {
    }

}
