package com.myandroid.mms.model;

import android.content.Context;

public class TextModel extends MediaModel {
    private final RegionModel region;
    private String text;

    public TextModel(Context context, String contentType, String src, RegionModel region) {
        super(contentType, src, null);
        this.region = region;
    }


    public String getText() {
        return text;
    }


    public void setText(String text) {
        this.text = text;
    }
}
