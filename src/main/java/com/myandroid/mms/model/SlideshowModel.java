/*
 * A list of slides that all share one LayoutModel. Code outside the class can build one only
 * through createNew, because the constructor is private.
 */
package com.myandroid.mms.model;

import android.content.Context;

import java.util.ArrayList;

/**
 * The slides of one MMS
 */
public class SlideshowModel extends ArrayList<SlideModel> {
    private final LayoutModel layout = new LayoutModel();

    private SlideshowModel() {
    }


    public static SlideshowModel createNew(Context context) {
        return new SlideshowModel();
    }


    public LayoutModel getLayout() {
        return layout;
    }
}
