package com.myandroid.mms.model;

public class LayoutModel {
    private final RegionModel textRegion = new RegionModel("Text");

    public RegionModel getTextRegion() {
        return textRegion;
    }
}
