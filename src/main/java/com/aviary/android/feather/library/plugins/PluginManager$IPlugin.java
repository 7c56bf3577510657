/*
 * A common view of a plugin pack that callers use to read its package, type, item counts, label
 * and icon and to test its kind. Disposal comes from IDisposable.
 */
package com.aviary.android.feather.library.plugins;

import android.graphics.drawable.Drawable;

import com.aviary.android.feather.library.utils.IDisposable;

public interface PluginManager$IPlugin extends IDisposable
{
    public String getPackageName();
    public int getPluginType();
    
    public int getNumStickers();
    public int getNumBorders();
    public int getNumFilters();
    
    /**
     * The type argument lets a pack that serves several kinds pick a label or icon for one of
     * them.
     */
    public CharSequence getLabel( int type );
    public Drawable getIcon( int type );
    
    public boolean isFree();
    
    public boolean isLocal();
    public boolean isSticker();
    public boolean isBorder();
    public boolean isFilter();
    public int getStickerVersion();
}
