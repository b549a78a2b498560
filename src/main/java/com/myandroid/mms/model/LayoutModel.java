package com.myandroid.mms.model;

public class LayoutModel {
    // The id of the region that text parts go in
    public String getTextRegion() {
        return "Text";
    }
}
