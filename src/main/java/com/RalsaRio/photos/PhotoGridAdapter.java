/*
 * Grid adapter that shows one thumbnail per image in the owning activity's image list, with a
 * selection checkbox in manage mode 4. Views are recycled through a ViewHolder stored as the view
 * tag. Thumbnails come either from the item itself or from the shared byte cache. Missing ones
 * start a BitmapLoadTask, which fills the cache and sets the image when done.
 */
package com.RalsaRio.photos;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.RalsaRio.library.ImageItem;
import com.RalsaRio.main.ClickableImage;
import com.RalsaRio.main.ImageCache;
import com.RalsaRio.util.AppLog;

final class PhotoGridAdapter extends BaseAdapter {
	final ManagePhotos photos;
	LayoutInflater inflater;

	public PhotoGridAdapter(ManagePhotos photos, LayoutInflater inflater) {
		super();
		this.photos = photos;
		this.inflater = inflater;
	}

	public final int getCount() {
		return this.photos.imageList.getCount();
	}

	/**
	 * No item objects are exposed; callers use the position as id and read the image list
	 * directly.
	 */
	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
				
		try {
            if (convertView == null) {
                holder = new ViewHolder(this);
                
                convertView = inflater.inflate(
    					R.layout.gallery_picture, parent, false);
                
                holder.thumbnail = (ClickableImage) convertView.findViewById(R.id.albumImage);
                
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.itemCheckBox);
                
                convertView.setTag( holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
		} catch (Exception e) {
		    // If inflating or reading the tag fails, the view is returned without binding data.
		    return convertView;
		}
		
		try {
            if (position < photos.imageList.getCount()) {
            	ImageItem item = photos.imageList.getImageAt(position);
    			
    			Uri uri = item.getUri();
    
    			ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
    			// 100 dp rounded to pixels: at density 1.5 this is 150 + 0.5 = 150.5, truncated to
    			// 150.
    			params.width = (int)(100 * ImageCache.density + 0.5f);
    			params.height = (int)(100 * ImageCache.density + 0.5f);
    			holder.thumbnail.setLayoutParams(params);
    			holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
    
    			// URIs outside the internal and phoneStorage volumes use the item's own thumbnail
    			// on SDK 8 or later; everything else goes through the cache path below.
    			// Build.VERSION.SDK is a string, hence the parse.
    			if (uri.toString().indexOf(
    					MediaStore.Images.Media.INTERNAL_CONTENT_URI.toString())
    					< 0
    					&& Integer.parseInt(Build.VERSION.SDK) >= 8
    					&& uri.toString().indexOf(
    									MediaStore.Images.Media.getContentUri(
    											"phoneStorage").toString()) < 0) {
    				
    				Bitmap bitmap = item.getThumbnail();
    				if (bitmap == null) {
    					BitmapLoadTask task = new BitmapLoadTask(photos);
    					task.setSource(uri, holder.thumbnail);
    					task.execute();
    				}
    
    				// A placeholder icon shows until the load task replaces it.
    				if (bitmap == null)
    					holder.thumbnail
    							.setImageResource(android.R.drawable.ic_menu_report_image);
    				else
    					holder.thumbnail.setImageBitmap(bitmap);
    			} else {
    				String key = uri.toString();
    				if (!ImageCache.isCached(key)) {
    					BitmapLoadTask task = new BitmapLoadTask(photos);
    					task.setSource(uri, holder.thumbnail);
    					task.execute();
    				} else {
    					byte[] array = ImageCache.getBytes(key);
    					// Decodes the cached bytes at the thumbnail's pixel size.
    					Bitmap bitmap = ImageCache.decodeBitmap(
    							array, false, params.width, params.height, false);
    
    					if (bitmap != null)
    						holder.thumbnail.setImageBitmap(bitmap);
    				}
    			}
            				
    			if (photos.manageMode == 4) {
    				holder.checkBox.setVisibility(View.VISIBLE);
    				// Storing the position as the id lets CheckBoxClickListener find the matching
    				// selected entry; selected must be at least as long as the image list.
    				holder.checkBox.setId(position);
    				holder.checkBox.setChecked(photos.selected[position]);
    				AppLog.verbose("POSITION", String.valueOf(position) + " " + String.valueOf(photos.selected[position]));
    				holder.checkBox.setOnClickListener(new CheckBoxClickListener(this));
    			}
            }
		} catch (Exception e) {
		}
		
		return convertView;
	}
}
