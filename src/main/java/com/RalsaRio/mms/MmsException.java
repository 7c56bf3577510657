/*
 * Final MMS exception; MmsSender catches the library's same-named class instead.
 */
package com.RalsaRio.mms;

public final class MmsException extends BaseMmsException
{
    public MmsException()
    {
    }

    public MmsException(String s)
    {
        super(s);
    }
}
