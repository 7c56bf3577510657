/*
 * Starts the frame animation of the list's reload icon when run, doing nothing if that drawable is
 * not an AnimationDrawable or starting it throws.
 */
package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStartRunnable3
    implements Runnable
{

    final FFMPictureMulList list;

    AnimationStartRunnable3(FFMPictureMulList picturemullist)
    {
        list = picturemullist;
    }

    public final void run()
    {
        try
        {
            ((AnimationDrawable)list.reloadIcon.getDrawable()).start();
        }
        catch(ClassCastException classcastexception) { }
        catch(Exception exception) { }
    }
}
