package com.myandroid.mms.model;

/**
 * A named area of the slide layout
 */
public class RegionModel {
    private final String regionId;

    public RegionModel(String regionId) {
        this.regionId = regionId;
    }
}
