/*
 * Describes a plugin pack from metadata rather than from an installed package. The constructor
 * copies every value once from the ExternalType that the pack's getAppType returns, and the
 * getters hand back those copies. The type tests pass the stored type to FeatherIntent$PluginType.
 * The icon is the only value fetched after construction; isLocal is always false,
 * getStickerVersion is always 0 and dispose does nothing.
 */
package com.aviary.android.feather.library.plugins;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.aviary.android.feather.library.content.FeatherIntent$PluginType;
import com.aviary.android.feather.library.utils.ImageLoader;

public final class PluginManager$ExternalPlugin implements PluginManager$IPlugin
{
    private String packagename;
    private String label, iconUrl;
    private int numBorders, numFilters, numStickers, pluginType, displayColor;
    private boolean isfree;
    private String shortTitle;
    
    /**
     * Values are read once here, so later changes to the pack are not seen; isfree holds the
     * inverse of isNeedsPurchase.
     */
    PluginManager$ExternalPlugin( Context context, FeatherExternalPack feather )
    {
        ExternalType et = feather.getAppType();
        numBorders = et.getNumBorders();
        numFilters = et.getNumFilters();
        numStickers = et.getNumStickers();
        pluginType = et.getPluginType();
        packagename = et.getPackageName();
        label = et.getLabel();
        iconUrl = et.getIconUrl();
        isfree = !et.isNeedsPurchase();
        displayColor = et.getDisplayColor();
        shortTitle = et.getShortTitle();
    }

    public void dispose()
    {
    }
    
    public int getDisplayColor() {
        return displayColor;
    }

    public String getPackageName() { return packagename; }

    public int getPluginType() { return pluginType; }

    public int getNumBorders() {
        return numBorders;
    }

    public int getNumStickers() {
        return numStickers;
    }

    public int getNumFilters() {
        return numFilters;
    }

    /**
     * The type argument is ignored, and ImageLoader is asked for the iconUrl drawable on every
     * call because this class keeps no copy.
     */
    public Drawable getIcon( int type ) {
        Drawable icon = ImageLoader.downloadFromUrl( iconUrl );
        return icon;
    }

    /**
     * The type argument is ignored, so every type gets the same label.
     */
    public CharSequence getLabel( int type ) {
        return label;
    }
    
    public boolean isFree() {
        return isfree;
    }
    
    public boolean isLocal() {
        return false;
    }
    
    public boolean isSticker() {
        return FeatherIntent$PluginType.isSticker( pluginType );
    }
    
    public boolean isBorder() {
        return FeatherIntent$PluginType.isBorder( pluginType );
    }
    
    public boolean isFilter() {
        return FeatherIntent$PluginType.isFilter( pluginType );
    }
    
    public String getShortTitle() {
        return shortTitle;
    }
    
    public int getStickerVersion() {
        return 0;
    }
}
