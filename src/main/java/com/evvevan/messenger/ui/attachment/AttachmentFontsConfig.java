package com.evvevan.messenger.ui.attachment;

import android.graphics.Typeface;

import com.devspark.robototextview.util.RobotoTypefaceManager;
import com.evvevan.messenger.util.library.Utils;

/**
 * Fonts of the attachment menu
 */
public final class AttachmentFontsConfig {
    public static final Typeface ITEM_TITLE = RobotoTypefaceManager.obtainTypeface(
            Utils.getApp(), RobotoTypefaceManager.Typeface.ROBOTO_MEDIUM);

    private AttachmentFontsConfig() {
    }
}
