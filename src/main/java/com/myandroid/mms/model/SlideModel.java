package com.myandroid.mms.model;

import java.util.ArrayList;

/**
 * The parts shown together on one slide
 */
public class SlideModel extends ArrayList<MediaModel> {
    private final SlideshowModel slideshow;

    public SlideModel(SlideshowModel slideshow) {
        this.slideshow = slideshow;
    }


    public boolean hasText() {
        return getText() != null;
    }


    // The first text part, or null
    public TextModel getText() {
        for (MediaModel media : this) {
            if (media instanceof TextModel) {
                return (TextModel) media;
            }
        }
        return null;
    }
}
