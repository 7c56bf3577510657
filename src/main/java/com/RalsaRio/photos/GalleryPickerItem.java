/*
 * Image view for the gallery picker that draws a frame over the whole view plus an optional
 * overlay in the bottom-right corner. Bounds are computed lazily in onDraw and reset whenever the
 * size or overlay changes. The frame follows the view's pressed and selected states through
 * drawableStateChanged. verifyDrawable lets both extra drawables invalidate the view.
 */
package com.RalsaRio.photos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An item view in the gallery picker.
 *
 */
class GalleryPickerItem extends ImageView {
    
    /**
     * An empty rect doubles as a flag meaning "recompute bounds on the next draw".
     */
    private Rect            overlayBounds   = new Rect();
    private Drawable        frameDrawable;
    private Drawable        overlayDrawable;

    public GalleryPickerItem(Context context) {
        this(context, null);
    }
    
    public GalleryPickerItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public GalleryPickerItem(Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);

        frameDrawable = getResources().getDrawable(R.drawable.frame_gallery_preview);
        // The callback lets the frame request redraws, for example on state changes.
        // verifyDrawable must accept it for that to work.
        frameDrawable.setCallback(this);
    }
    
    /**
     * Set or remove the overlay drawable.
     * 
     * @param resId Resource id, or a negative value to remove.
     */
    public final void setOverlayResource(int resId) {
        // Zero counts as a valid id. Only negative values remove the overlay.
        if (resId >= 0) {
            overlayDrawable = getResources().getDrawable(resId);
            // Clearing the bounds forces onDraw to place the new overlay against the current size.
            overlayBounds.setEmpty();
        } else {
            overlayDrawable = null;
        }
    }
    
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (frameDrawable != null) {
            int[] state = getDrawableState();
            frameDrawable.setState(state);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        Rect overlayBounds = this.overlayBounds;
        
        if (overlayBounds.isEmpty()) {
            final int width = getWidth();
            final int height = getHeight();
            overlayBounds.set(0, 0, width, height);
            frameDrawable.setBounds(overlayBounds);
            if (overlayDrawable != null) {
                // Anchors the overlay to the bottom-right corner at its intrinsic size. For
                // example, in a 100x100 view a 24x24 overlay gets bounds (76, 76, 100, 100).
                overlayDrawable.setBounds(width - overlayDrawable.getIntrinsicWidth(),
                        height - overlayDrawable.getIntrinsicHeight(),
                        width,
                        height);
            }
        }
        
        frameDrawable.draw(canvas);
        if (overlayDrawable != null) {
            overlayDrawable.draw(canvas);
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Invalidates the cached bounds so the frame and overlay are refitted to the new size.
        overlayBounds.setEmpty();
    }
    
    @Override
    protected boolean verifyDrawable(Drawable dr) {
        return super.verifyDrawable(dr) || dr == frameDrawable || dr == overlayDrawable;
    }
}
