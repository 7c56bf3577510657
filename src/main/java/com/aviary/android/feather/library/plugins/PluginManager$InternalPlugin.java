/*
 * Reads a plugin pack installed as an Android package. ApplicationInfo and Resources come from
 * PackageManager, are held through weak references and are rebuilt when collected; arrays, assets,
 * raw resources, drawables and strings are looked up in them. Sticker version 2 packs keep
 * stickers as raw resources listed in a stickers_list array, while other versions keep them as
 * assets under stickers/, optionally in small or large subfolders. Resource ids and the sticker
 * list are cached, and dispose clears the manager and these caches, so it must be the last call.
 */
package com.aviary.android.feather.library.plugins;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.aviary.android.feather.library.content.FeatherIntent$PluginType;
import com.aviary.android.feather.library.services.PluginService$StickerType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PluginManager$InternalPlugin implements PluginManager$IPlugin
{
    private final String mPackageName;
    private final int mPluginType;
    private PackageManager mPackageManager;
    /**
     * Weak references let the system reclaim these, and the getters reload them on demand.
     */
    private WeakReference mApplicationInfo, mResources;
    private final boolean mIsExternal;
    /**
     * The constructor overwrites the -1 with the pack's value, and a value of 2 selects
     * raw-resource stickers throughout.
     */
    private int mStickerVersion = -1;
    /**
     * Maps a resource type such as "array" or "raw" to a map from name to id; a 0 id for a missing
     * name is cached too, so each name is resolved only once.
     */
    private HashMap mResourceIdentifierCache = new HashMap();
    /**
     * Null until listStickers first runs, and set back to null by dispose.
     */
    private String[] stickersListCache;

    PluginManager$InternalPlugin( Context context, FeatherInternalPack feather ) {
        mPackageName = feather.getPackageName();
        mPluginType = feather.getPluginType();
        mPackageManager = context.getPackageManager();
        // The plugin counts as external when its package differs from the host application's
        // package.
        mIsExternal = !mPackageName.equals( context.getPackageName() );
        mStickerVersion = feather.getStickerVersion();
    }

    public void dispose() {
        mPackageManager = null;
        mApplicationInfo = null;
        mResources = null;
        mResourceIdentifierCache.clear();
        stickersListCache = null;
    }
    
    public String getPackageName() {
        return mPackageName;
    }

    public int getPluginType() {
        return mPluginType;
    }

    /**
     * Returns null when the package is not installed, after printing the trace; otherwise it
     * reloads whenever the weak reference has been cleared.
     */
    public ApplicationInfo getApplicationInfo() {

        if ( null == mApplicationInfo || null == mApplicationInfo.get() ) {
            try {
                mApplicationInfo = new WeakReference( mPackageManager.getApplicationInfo( mPackageName, 0 ) );
            } catch ( NameNotFoundException e ) {
                e.printStackTrace();
                return null;
            }
        }

        return (ApplicationInfo) mApplicationInfo.get();
    }

    /**
     * Returns null when the application info is missing or the manager cannot build resources for
     * it.
     */
    public Resources getResources() {

        if ( null == mResources || null == mResources.get() ) {
            ApplicationInfo info = getApplicationInfo();
            if ( null == info ) return null;

            Resources res = null;
            try {
                res = mPackageManager.getResourcesForApplication( info );
            } catch ( NameNotFoundException e ) {
                return null;
            }

            mResources = new WeakReference( res );
        }

        return (Resources) mResources.get();
    }

    /**
     * The directory is chosen by the type passed in, not by the pack's own type; it is null for an
     * unknown type or a missing package.
     */
    public String getSourceDir( int pluginType ) {
        ApplicationInfo info = getApplicationInfo();

        if ( null != info ) {
            if ( isSticker( pluginType ) ) {
                return getStickersSourceDir( info );
            } else if ( isFilter( pluginType ) ) {
                return getFilterSourceDir( info );
            } else if ( isBorder( pluginType ) ) {
                return getBordersSourceDir( info );
            }
        }

        return null;
    }

    /**
     * Border and filter counts re-read their arrays on each call, while stickers go through the
     * cached list.
     */
    public int getNumStickers() {
        return isSticker()? listStickers().length: 0;
    }

    public int getNumBorders() {
        return isBorder()? listBorders().length: 0;
    }

    public int getNumFilters() {
        return isFilter()? listFilters().length: 0;
    }

    /**
     * Installed packs are always treated as free.
     */
    public boolean isFree() {
        return true;
    }

    @Override
    public boolean isLocal() {
        return true;
    }
    
    @Override
    public int getStickerVersion() {
        return mStickerVersion;
    }

    public boolean isSticker() {
        return isSticker( mPluginType );
    }

    public boolean isFilter() {
        return isFilter( mPluginType );
    }

    public boolean isBorder() {
        return isBorder( mPluginType );
    }

    public boolean isSticker( int type ) {
        return FeatherIntent$PluginType.isSticker( type );
    }

    public boolean isFilter( int type ) {
        return FeatherIntent$PluginType.isFilter( type );
    }

    public boolean isBorder( int type ) {
        return FeatherIntent$PluginType.isBorder( type );
    }

    public boolean isExternal() {
        return mIsExternal;
    }

    // //////////////
    // ///source dirs
    private String getStickersSourceDir( ApplicationInfo applicationInfo ) {
        // Version 2 sticker packs use publicSourceDir, and all other versions use sourceDir.
        return getStickerVersion() == 2
            ? applicationInfo.publicSourceDir
            : applicationInfo.sourceDir;
    }

    private String getBordersSourceDir( ApplicationInfo applicationInfo ) {
        return applicationInfo.publicSourceDir;
    }

    private String getFilterSourceDir( ApplicationInfo applicationInfo ) {
        return applicationInfo.publicSourceDir;
    }

    // //////////////
    // ///borders list

    public String[] listBorders() {
        // Names come from the borders_list string array, and an empty array is returned for
        // non-border packs, missing resources or an absent array.
        if( !isBorder() ) return new String[0];

        Resources res = getResources();
        if ( null == res ) return new String[0];

        String[] names;

        int resId = getIdentifier( res, "borders_list", "array" );
        names = resId != 0? res.getStringArray( resId ) : new String[0];
        return names;
    }

    /**
     * Works like listBorders but reads the filters_list array.
     */
    public String[] listFilters() {
        if( !isFilter() ) return new String[0];

        Resources res = getResources();
        if ( null == res ) return new String[0];

        String[] names;

        int resId = getIdentifier( res, "filters_list", "array" );
        names = resId != 0? res.getStringArray( resId ) : new String[0];
        return names;
    }

    // //////////////
    // ///stickers list

    private String[] listStickersAssets( PluginService$StickerType type ) {
        // Lists the Small or Large subfolder and falls back to the stickers/ root when that gives
        // nothing. The entries "large" and "small" are dropped so the subfolders are not counted
        // as stickers; for example, a root holding small, large and a.png yields only a.png.
        String[] basefiles = null;
        List<String> stickers = new ArrayList<String>();

        if ( type == PluginService$StickerType.Small ) basefiles = listAssets( "stickers" + File.separator + "small" );
        else if ( type == PluginService$StickerType.Large ) basefiles = listAssets( "stickers" + File.separator + "large" );

        if ( null == basefiles || basefiles.length == 0 ) {
            basefiles = listAssets( "stickers" );
        }

        if ( null != basefiles ) {
            for ( int i = 0; i < basefiles.length; i++ ) {
                if ( !"large".equals( basefiles[i] ) && !"small".equals( basefiles[i] ) ) {
                    stickers.add( basefiles[i] );
                }
            }
        }

        return stickers.toArray( new String[stickers.size()] );
    }

    /**
     * The type is ignored; a missing stickers_list array gives an empty array, never null.
     */
    private String[] listStickersRaw( PluginService$StickerType type ) {
        String[] basefiles = null;

        basefiles = getStringArray( "stickers_list" );

        if ( null == basefiles ) {
            basefiles = new String[]{};
        }

        return basefiles;
    }

    /**
     * Always lists with the Small type and caches the result even when it is empty; non-sticker
     * packs get a fresh empty array that is not cached.
     */
    public String[] listStickers() {

        if( !isSticker() ) return new String[0];

        if ( stickersListCache == null ) {
            PluginService$StickerType type = PluginService$StickerType.Small;
            if ( getStickerVersion() == 2 ) {
                stickersListCache = listStickersRaw( type );
            } else {
                stickersListCache = listStickersAssets( type );
            }
        }

        return stickersListCache;
    }

    /**
     * Returns null, not an empty array, when the resources or the named array are missing.
     */
    private String[] getStringArray( String name ) {
        Resources res = getResources();
        if ( null == res ) return null;

        int resId = getIdentifier( res, name, "array" );
        if ( resId != 0 ) {
            return res.getStringArray( resId );
        }
        return null;
    }

    /**
     * Missing resources or a failed listing yield an empty array, so callers only need to handle
     * what the AssetManager itself returns.
     */
    private String[] listAssets( String path ) {
        String[] assets;
        Resources res = getResources();

        if ( null == res ) {
            assets = new String[]{};
        } else {
            try {
                AssetManager assetManager = res.getAssets();
                assets = assetManager.list( path );
            } catch ( IOException e ) {
                e.printStackTrace();
                assets = new String[]{};
            }
        }

        return assets;
    }

    // ////////////////
    // //////sticker stream

    public InputStream getStickerStream( String stickerKey, PluginService$StickerType type ) throws NameNotFoundException,
        IOException {
        // Version 2 packs read raw resources, and every other version reads assets.
        return getStickerVersion() == 2
            ? openStickerRawStream( stickerKey, type )
            : openStickerAssetStream( stickerKey, type );
    }

    private InputStream openStickerRawStream( String stickerKey, PluginService$StickerType type ) throws NameNotFoundException,
        IOException {
        // Large sticker "star" opens raw "__star", while Small or any other type opens "_star".
        return openRawResource( type == PluginService$StickerType.Large
            ? "__" + stickerKey
            : "_" + stickerKey );
    }

    private InputStream openStickerAssetStream( String stickerKey, PluginService$StickerType type ) throws IOException {

        // The size subfolder is tried first, and only FileNotFoundException falls through to the
        // stickers/ root. For example, Large "a.png" tries stickers/large/a.png and then
        // stickers/a.png; other IOExceptions propagate.
        if ( type == PluginService$StickerType.Small ) {
            try {
                return openAsset( "stickers" + File.separator + "small" + File.separator + stickerKey );
            } catch ( FileNotFoundException e ) {
                // ok
            }
        } else if ( type == PluginService$StickerType.Large ) {
            try {
                return openAsset( "stickers" + File.separator + "large" + File.separator + stickerKey );
            } catch ( FileNotFoundException e ) {
                // ok
            }
        }

        // fallback
        return openAsset( "stickers" + File.separator + stickerKey );
    }

    /**
     * AssetManager.openFd needs the asset stored uncompressed. The returned stream closes the
     * descriptor when it is closed, so the caller owns it.
     */
    private InputStream openAsset( String path ) throws IOException {
        Resources res = getResources();
        if ( null == res ) throw new IOException( "no resources found for " + mPackageName );
        AssetManager assetManager = res.getAssets();
        AssetFileDescriptor fd = assetManager.openFd( path );
        AssetFileDescriptor.AutoCloseInputStream stream = new AssetFileDescriptor.AutoCloseInputStream( fd );
        return stream;
    }

    /**
     * Throws NameNotFoundException when the resources or the raw id are missing, so a lookup miss
     * never returns null.
     */
    private InputStream openRawResource( String name ) throws NameNotFoundException, IOException {
        Resources res = getResources();
        if ( null != res ) {
            int resId = getIdentifier( res, name, "raw" );
            if ( resId != 0 ) {
                AssetFileDescriptor fd = res.openRawResourceFd( resId );
                return new AssetFileDescriptor.AutoCloseInputStream( fd );
            }
        }
        throw new NameNotFoundException( "no resource found for " + name );
    }

    /**
     * The inner map for a type is created on first use, and resolved ids are boxed as Integer and
     * unboxed on later hits.
     */
    private int getIdentifier( Resources res, final String key, final String type ) {

        if ( !mResourceIdentifierCache.containsKey( type ) ) {
            mResourceIdentifierCache.put( type, new HashMap() );
        }

        HashMap resMap = (HashMap) mResourceIdentifierCache.get( type );
        int resourceId;

        if ( resMap.containsKey( key ) ) {
            resourceId = (Integer) resMap.get( key );
        } else {
            resourceId = res.getIdentifier( key, type, mPackageName );
            resMap.put( key, resourceId );
        }
        return resourceId;
    }

    // //////////////
    // ///drawable

    public Drawable getFilterDrawable( CharSequence name ) {
        // For example, the name "sepia" looks up the drawable feather_plugin_filter_sepia_thumb.
        return getDrawable( "feather_plugin_filter_" + name + "_thumb" );
    }

    /**
     * Falls back to the package's application icon when the resources are unavailable or the
     * drawable is absent.
     */
    private Drawable getDrawable( String identifier ) {
        Resources res = getResources();
        if ( null == res ) return loadIcon();

        int id = getIdentifier( res, identifier, "drawable" );

        return id != 0
            ? mPackageManager.getDrawable( mPackageName, id, getApplicationInfo() )
            : loadIcon();
    }

    // //////////////
    // ///label

    public CharSequence getBorderLabel( CharSequence name ) {
        // Returns null for non-border packs, and the plain name when no matching string resource
        // exists.
        if ( !isBorder() ) return null;
        CharSequence label;
        label = loadLabel( "feather_plugin_border_" + name + "_name", name );
        return label;
    }

    public CharSequence getFilterLabel( CharSequence name ) {
        if ( !isFilter() ) return null;
        CharSequence label;
        label = loadLabel( "feather_plugin_filter_" + name + "_name", name );
        return label;
    }

    /**
     * The given type picks which pack icon is loaded; an unknown type gives null.
     */
    public Drawable getIcon( int type ) {
        Drawable icon = null;

        if ( isFilter( type ) ) {
            icon = loadFilterPackIcon();
        } else if ( isSticker( type ) ) {
            icon = loadStickerPackIcon();
        } else if ( isBorder( type ) ) {
            icon = loadBorderPackIcon();
        }

        return icon;
    }

    public CharSequence getLabel( int type ) {
        CharSequence label = null;

        if ( isFilter( type ) ) {
            label = loadFilterPackLabel();
        } else if ( isSticker( type ) ) {
            label = loadStickerPackLabel();
        } else if ( isBorder( type ) ) {
            label = loadBorderPackLabel();
        }

        return label;
    }

    /**
     * The application label, or null when the package info cannot be found.
     */
    private CharSequence loadLabel() {
        ApplicationInfo info = getApplicationInfo();
        CharSequence label;

        if ( null != info ) {
            label = info.loadLabel( mPackageManager );
        } else {
            label = null;
        }

        return label;
    }

    /**
     * Without resources the application label is used and the default is ignored. A found string
     * id gives its text; otherwise the default is kept, or the application label is used when the
     * default is null, as the pack-label loaders pass.
     */
    private CharSequence loadLabel( String identifier, CharSequence defaultValue ) {
        CharSequence label = defaultValue;
        Resources res = getResources();

        if ( null == res ) {
            label = loadLabel();
        } else {
            int id = getIdentifier( res, identifier, "string" );
            if ( id != 0 ) {
                label = mPackageManager.getText( mPackageName, id, getApplicationInfo() );
            } else if ( null == defaultValue ) {
                label = loadLabel();
            }
        }
        return label;
    }

    /**
     * The application icon, or null when the package info cannot be found.
     */
    private Drawable loadIcon() {
        ApplicationInfo info = getApplicationInfo();
        Drawable icon;

        if ( null != info ) {
            icon = info.loadIcon( mPackageManager );
        } else {
            icon = null;
        }
        return icon;
    }

    // ////////////////////////////////////
    // ////drawable stickers pack

    private Drawable loadStickerPackIcon() {
        // Pack icons and labels rely on fixed resource names per kind, so getDrawable and
        // loadLabel supply the application's own icon or label when a name is absent.
        return getDrawable( "ic_stickers" );
    }

    private CharSequence loadStickerPackLabel() {
        return loadLabel( "sticker_name", null );
    }

    // ///////////////////////////////
    // //////drawable filters pack

    private Drawable loadFilterPackIcon() {
        return getDrawable( "ic_filters" );
    }

    private CharSequence loadFilterPackLabel() {
        return loadLabel( "filter_name", null );
    }

    // ///////////////////////////////////
    // /////// drawable border pack

    private Drawable loadBorderPackIcon() {
        return getDrawable( "ic_borders" );
    }

    private CharSequence loadBorderPackLabel() {
        return loadLabel( "border_name", null );
    }
}
