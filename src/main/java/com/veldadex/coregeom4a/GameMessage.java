/*
 * A mutable pair of an int message code and an int value, which setData always sets together.
 */
package com.veldadex.coregeom4a;

final class GameMessage
{
    private int message;
    private int value;

    public int getMessage()
    {
        return message;
    }

    public int getValue()
    {
        return value;
    }

    public void setData(int _message, int _value)
    {
        message = _message;
        value = _value;
    }
}
