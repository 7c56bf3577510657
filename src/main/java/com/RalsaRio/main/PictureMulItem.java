/*
 * Holder sent in handler messages to the list, pairing a clickable image with its row position,
 * user id and a count.
 */
package com.RalsaRio.main;

final class PictureMulItem
{
	final FFMPictureMulList list;
	int count;
	String uid;
	ClickableImage image;
	int position;
	
	PictureMulItem(FFMPictureMulList picturemullist, byte byte0)
    {
    	this(picturemullist);
    }

    private PictureMulItem(FFMPictureMulList picturemullist)
    {
    	super();
        list = picturemullist;
    }
}
