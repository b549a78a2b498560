/*
 * A text media part that is built with a null Uri and null text. The caller fills the text in
 * afterwards with setText.
 */
package com.myandroid.mms.model;

import android.content.Context;

public class TextModel extends MediaModel {
    private final String regionId;
    private String text;

    public TextModel(Context context, String contentType, String src, String regionId) {
        super(contentType, src, null);
        this.regionId = regionId;
    }


    public String getText() {
        return text;
    }


    public void setText(String text) {
        this.text = text;
    }
}
