/*
 * Plain holder for one message part; name and contentType start empty, data null.
 */
package com.RalsaRio.mms;

public final class PartData
{
    public String contentType;
    public byte data[];
    public String name;

    public PartData()
    {
        name = "";
        contentType = "";
    }
}
