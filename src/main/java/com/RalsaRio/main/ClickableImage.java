/*
 * ImageView that holds an extra tag object and keeps the last bitmap passed to setImageBitmap. It
 * recycles that bitmap when a different one replaces it or when recycleBitmap is called.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ClickableImage extends ImageView
{
    private Object tagData = null;
    private Bitmap bitmap = null;
    
    public ClickableImage(Context context) {
        super(context);
    }
    public ClickableImage(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    public final Object getTagData() {
        return tagData;
    }
    public final void setTagData(Object tag)
    {
        this.tagData = tag;
    }
    
    public final void recycleBitmap() {
        if( bitmap != null) {
            if( !bitmap.isRecycled())
                bitmap.recycle();
            bitmap = null;
        }
    }
    
    @Override
    public void setImageBitmap (Bitmap newbitmap){
        // Setting the same bitmap again does not recycle it. A replaced bitmap is recycled and can
        // no longer be drawn anywhere.
        if( bitmap != null && bitmap != newbitmap)
            recycleBitmap();
        bitmap = newbitmap;
    	super.setImageBitmap(newbitmap);
    }
    
}
