package com.google.android.mymms;

public final class ContentType {
    private ContentType() {
    }


    public static boolean isImageType(String contentType) {
        return contentType != null && contentType.startsWith("image/");
    }


    public static boolean isVideoType(String contentType) {
        return contentType != null && contentType.startsWith("video/");
    }
}
