/*
 * Holds one album's bucket id, name and image list, plus the URI of the list's first image, which
 * is read once when the item is built. Opening the album starts ManagePhotos from the picker with
 * the bucketId, windowTitle and manage extras. The kind argument is taken but not kept. The
 * thumbBitmap field starts empty and can be set later.
 */
package com.RalsaRio.photos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.RalsaRio.library.ImageItem;
import com.RalsaRio.library.ImageList;

/**
 * One entry of the picker: an album of the given kind (2 camera, 0 all images, 5 a bucket).
 */
final class AlbumItem {
    final String bucketId;
    final String name;
    final ImageList imageList;
    final Uri firstImageUri;
    Bitmap thumbBitmap;

    AlbumItem(int kind, String bucketId, String name, ImageList imageList) {
        this.bucketId = bucketId;
        this.name = name;
        this.imageList = imageList;
        ImageItem first = imageList.getImageAt(0);
        // When getImageAt(0) yields null, firstImageUri is null too, so code reading it must allow
        // for that.
        firstImageUri = first == null ? null : first.getUri();
    }

    /** Shows the album's photos (mode 3). */
    final void open(GalleryPicker picker) {
        Intent intent = new Intent(picker, ManagePhotos.class);
        Bundle extras = new Bundle();
        extras.putString("bucketId", bucketId);
        extras.putString("windowTitle", name);
        extras.putInt("manage", 3);
        intent.putExtras(extras);
        picker.startActivity(intent);
    }
}
