/*
 * Singleton for the MMS module, created by init from the application context. getMmsApp returns
 * null before init runs. Calling init again replaces the instance, and the new instance starts
 * with an empty thumbnail cache.
 */
package com.myandroid.mms;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;

/**
 * State of the MMS module: the context it runs in and the attachment thumbnail cache
 */
public final class MmsApp {
    private static MmsApp mmsApp;

    private final Context context;
    /**
     * The capacity is counted in bytes, because sizeOf returns each bitmap's byte count. For
     * example, a 512x512 ARGB_8888 bitmap takes 512*512*4 = 1 MiB, so four such bitmaps fill the 4
     * MiB cache.
     */
    private final LruCache<Uri, Bitmap> thumbnailCache = new LruCache<Uri, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(Uri key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private MmsApp(Context context) {
        this.context = context;
    }


    public static void init(Context context) {
        mmsApp = new MmsApp(context.getApplicationContext());
    }


    public static MmsApp getMmsApp() {
        return mmsApp;
    }


    public Context getContext() {
        return context;
    }


    public LruCache<Uri, Bitmap> getThumbnailCache() {
        return thumbnailCache;
    }


    /**
     * Drops every cached thumbnail in one call.
     */
    public void onLowMemory() {
        thumbnailCache.evictAll();
    }
}
