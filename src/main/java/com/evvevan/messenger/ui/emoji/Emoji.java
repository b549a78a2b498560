package com.evvevan.messenger.ui.emoji;

import java.util.HashMap;
import java.util.Map;

/**
 * Emoji for the text smileys typed in messages
 */
public final class Emoji {
    private static final String[] SMILEYS = {":)", ":(", ";)", ":D", ":P", "<3"};
    private static final int[] CODE_POINTS = {0x1F642, 0x1F641, 0x1F609, 0x1F603, 0x1F61B, 0x2764};

    private static final Map<String, String> cache = new HashMap<>();

    private Emoji() {
    }


    public static void fillEmojiCache() {
        for (int i = 0; i < SMILEYS.length; i++) {
            cache.put(SMILEYS[i], new String(Character.toChars(CODE_POINTS[i])));
        }
    }
}
