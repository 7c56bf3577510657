/*
 * Checked base exception for MMS errors, built from a message, a cause, or neither.
 */
package com.RalsaRio.mms;

public class BaseMmsException extends Exception
{
    public BaseMmsException()
    {
    }

    public BaseMmsException(String s)
    {
        super(s);
    }

    public BaseMmsException(Throwable throwable)
    {
        super(throwable);
    }
}
