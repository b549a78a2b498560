package com.myandroid.mms.model;

import android.net.Uri;

/**
 * A part of a slide: image, audio, video, text or vCard
 */
public class MediaModel {
    private final String contentType;
    private final String src;
    private final Uri uri;

    public MediaModel(String contentType, String src, Uri uri) {
        this.contentType = contentType;
        this.src = src;
        this.uri = uri;
    }


    public String getContentType() {
        return contentType;
    }


    public Uri getUri() {
        return uri;
    }
}
