/*
 * Two parallel tables of seven avatar drawables each, single-person and group, in the same colour
 * order, so the same index gives the same colour in both tables.
 */
package com.evvevan.messenger.util;

import com.evvevan.messenger.R;

interface Avatars {
    int [] SINGLE_RECIPIENT = {
            R.drawable.ic_avatar_black,
            R.drawable.ic_avatar_blue,
            R.drawable.ic_avatar_green,
            R.drawable.ic_avatar_orange,
            R.drawable.ic_avatar_pink,
            R.drawable.ic_avatar_purple,
            R.drawable.ic_avatar_red,
    };

    int [] MULTIPLE_RECIPIENTS = {
            R.drawable.ic_avatars_black,
            R.drawable.ic_avatars_blue,
            R.drawable.ic_avatars_green,
            R.drawable.ic_avatars_orange,
            R.drawable.ic_avatars_pink,
            R.drawable.ic_avatars_purple,
            R.drawable.ic_avatars_red
    };
}
