/*
 * Fills album category rows for an AlbumCat screen and pages in more data. Each row's title is
 * built from AlbumCat's static items and thumbUrls lists at the row's position, and binding the
 * final row can reveal the fetching footer and start an AlbumListTask.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalsaRio.photos.R;

import java.util.ArrayList;

public final class AlbumCatAdapter
  extends ArrayAdapter
{
  final AlbumCat cat;
  
  public AlbumCatAdapter(AlbumCat albumCat, Context context, ArrayList list)
  {
    super(context, R.layout.library_item, list);
    cat = albumCat;
  }
  
  @Override
  public final View getView(int position, View view, ViewGroup parent)
  {
    if (view == null)
    {
      view = cat.getLayoutInflater().inflate(R.layout.library_item, parent, false);
      // The background is set only when a row is first inflated, so recycled rows keep the one
      // they already have.
      view.setBackgroundResource(cat.bgColorIndex);
    }
    // The title reads "name ( value ) ", e.g. "Trips" and "12" give "Trips ( 12 ) "; any failure,
    // such as a list shorter than the position, leaves the row's previous text.
    try
    {
      ((TextView)view.findViewById(R.id.libraryTitle)).setText(new StringBuilder(String.valueOf((String)AlbumCat.items.get(position))).append(" ( ").append((String)AlbumCat.thumbUrls.get(position)).append(" ) ").toString());
    }
    catch (Exception ex)
    {
      
    }
    // Reaching the last row while more are available: show the loading footer and fetch the next page
    if (position + 1 == cat.totalCount && cat.totalCount < cat.loadedCount && cat.fetchingLayout.getVisibility() == View.GONE)
    {
      // Width matches the parent and height wraps; rule 12 with -1 pins the footer to the parent's
      // bottom.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
      layoutParams.addRule(12, -1);
      cat.fetchingLayout.setLayoutParams(layoutParams);
      cat.fetchingLayout.setVisibility(View.VISIBLE);
      ((AnimationDrawable)cat.fetchWheel.getDrawable()).start();
      try
      {
        // The GONE check above keeps a second task from starting while the footer is showing; a
        // failure to start is ignored and the footer stays visible.
        new AlbumListTask(cat, (byte) 0).execute(new String[0]);
      }
      catch (Exception ex)
      {
        
      }
    }
    return view;
  }
}
