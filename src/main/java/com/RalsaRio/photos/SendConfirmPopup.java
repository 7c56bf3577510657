/*
 * Popup asking whether to send the selected photo, showing its thumbnail with send and cancel
 * buttons. The constructor inflates the layout and wires DismissClickListener to cancel and
 * SendClickListener to send. It fills the image from the item at the given cursor position or,
 * when that has no thumbnail, from a BitmapLoadTask on currentUri. show then measures the content
 * and centres it on the screen, using the anchor only to pick the animation.
 */
package com.RalsaRio.photos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.RalsaRio.library.ImageItem;
import com.RalsaRio.main.ClickableImage;
import com.RalsaRio.main.ImageCache;
import com.RalsaRio.quickaction.QuickAction;

public final class SendConfirmPopup extends QuickAction {
	final ManagePhotos photos;
	
	private final View contentView2;
	private final Context context;
	private final LayoutInflater inflater;
    private Button sendButton;
    private Button cancelButton;
    private ClickableImage photoImage;
    /**
     * These initialisers run before the constructor body, so the listeners capture this while
     * photos is still unset; they only read it on click.
     */
    private View.OnClickListener cancelListener = new DismissClickListener(this);
    private View.OnClickListener sendListener = new SendClickListener(this);

    public SendConfirmPopup(ManagePhotos photos, View anchor, int currentCursorPosition) {
    	super(anchor);
    	
    	this.photos = photos;
    	this.context = anchor.getContext();
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so show sets its layout params before measuring.
        contentView2 = (ViewGroup) inflater.inflate(R.layout.sendconfirm,
                null);
        setContentView(contentView2);
        sendButton = (Button) contentView2.findViewById(R.id.sendButton);
        cancelButton = (Button) contentView2.findViewById(R.id.cancelButton);
        sendButton.setOnClickListener(sendListener);
        cancelButton.setOnClickListener(cancelListener);
        photoImage = (ClickableImage) contentView2.findViewById(R.id.photoImage);
     // Set content width and height
        
        ImageItem item = photos.imageList.getImageAt(currentCursorPosition);
        
		try {
			ViewGroup.LayoutParams params = photoImage.getLayoutParams();
			// 150 dp to pixels, rounded: at density 2 this gives 300.5, truncated to 300.
			params.width = (int)(150 * ImageCache.density + 0.5f);
			params.height = (int)(150 * ImageCache.density + 0.5f);
			photoImage.setLayoutParams(params);
			photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        
			Bitmap bitmap = item.getThumbnail();
			// With no stored thumbnail, a placeholder shows until the task decodes the cached
			// image.
			if (bitmap == null) {
				BitmapLoadTask task = new BitmapLoadTask(photos);
				task.setSource(photos.currentUri, photoImage);
				task.execute();
			}

			if (bitmap == null)
				photoImage.setImageResource(android.R.drawable.ic_menu_report_image);
			else
				photoImage.setImageBitmap(bitmap);
		} catch (Exception e) {
		}
    }

	/**
	 * Show the popup centered on the screen.
	 */
	public void show() {
		prepare();

		int xPos, yPos;

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		// The anchor's screen rectangle only chooses the animation: on a 720-pixel screen, a left
		// edge below 190 picks Left, above 430 picks Right, otherwise Center.
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		this.contentView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		this.contentView2.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = contentView2.getMeasuredHeight();

		// Centring example: a 720-pixel screen and 400-pixel content give xPos (720 - 400) / 2 =
		// 160.
		int rootWidth = contentView2.getMeasuredWidth();

		//find x anchor
		xPos = (ImageCache.screenWidth - rootWidth) / 2;

		//find y anchor
		yPos = (ImageCache.screenHeight - rootHeight) / 2;

		// Set animation style
		if (anchorRect.left < (ImageCache.screenWidth / 3) - 50)
			popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Left);
		else if (anchorRect.left > (ImageCache.screenWidth * 2 / 3) - 50)
			popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
		else
			popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
			
		popupWindow.showAt(anchor, xPos, yPos);

	}
}
