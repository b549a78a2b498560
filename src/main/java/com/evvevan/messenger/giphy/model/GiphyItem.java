package com.evvevan.messenger.giphy.model;

public class GiphyItem {
    private final String title;
    private final String urlForMms;

    public GiphyItem(String title, String urlForMms) {
        this.title = title;
        this.urlForMms = urlForMms;
    }


    // The small rendition, which fits an MMS
    public String getUrlForMms() {
        return urlForMms;
    }


    // Shown in the list
    @Override
    public String toString() {
        return title;
    }
}
