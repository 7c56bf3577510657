/*
 * List adapter for MediaLibrary rows built from the library_item layout. The row count comes from
 * the list given to the constructor, but each row's title comes from the static
 * MediaLibrary.categoryValues at the same index, so the two lists must match in length and order.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.RalsaRio.photos.R;

import java.util.ArrayList;

public final class MediaLibraryAdapter extends ArrayAdapter {
    final MediaLibrary library;

    public MediaLibraryAdapter(MediaLibrary paramMediaLibrary, Context paramContext, ArrayList paramArrayList) {
        super(paramContext, R.layout.library_item, paramArrayList);
        this.library = paramMediaLibrary;
    }

    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        View localView;
        if (paramView == null) {
            localView = library.getLayoutInflater().inflate(R.layout.library_item, paramViewGroup, false);
            // The background is set only when a row is newly inflated. A recycled row keeps the
            // background it was given when it was first inflated.
            localView.setBackgroundResource(library.bgColorIndex);
        }
        else
            localView = paramView;
        try {
            TextView localTextView = (TextView)localView.findViewById(R.id.libraryTitle);
            localTextView.setText((CharSequence)MediaLibrary.categoryValues.get(paramInt));
            return localView;
        } catch (Exception localException) {
        }
        return localView;
    }
}
