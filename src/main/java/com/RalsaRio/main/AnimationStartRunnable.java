/*
 * Starts the frame animation of the image view given at construction when run; a drawable that is
 * not an AnimationDrawable, or any other failure, is silently ignored.
 */
package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

final class AnimationStartRunnable
  implements Runnable
{
  final FFMFollowList followList;
  private final ImageView imageView;
  
  AnimationStartRunnable(FFMFollowList list, ImageView view)
  {
    followList = list;
    imageView = view;
  }
  
  @Override
  public final void run()
  {
    try
    {
      ((AnimationDrawable)imageView.getDrawable()).start();
    }
    catch (ClassCastException ex)
    {
      
    }
    catch (Exception ex)
    {
      
    }
  }
}
