/*
 * Chooses a stable coloured placeholder avatar for a recipient, plus an optional photo URI, and
 * returns both as a Pair of Uri and drawable id. Each overload reduces its input (phone numbers, a
 * contact, an XMPP contact or a user) to a numeric id. getContactIcon turns that id into a table
 * index with absolute value modulo seven, using the group table when there is more than one
 * recipient. The same id therefore always gets the same colour. getToolbarColors maps the chosen
 * drawable back to matching toolbar, status bar and text colours.
 */
package com.evvevan.messenger.util;

import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.myandroid.mms.data.Contact;
import com.myandroid.mms.data.ContactList;
import com.evvevan.messenger.R;
import com.evvevan.messenger.model.XmppContact;
import com.evvevan.messenger.util.library.L;
import com.evvevan.messenger.util.library.Utils;
import com.evvevan.messenger.xmpp.user.User;

public class ContactIconGenerator {
    public static Pair<Uri, Integer> getContactsGroupIconIds(ContactList list) {
        Pair<Uri, Integer> resultPair;

        if (list != null && list.size() > 0) {
            // The id is the sum of the number hash codes. Because addition does not depend on
            // order, the same set of numbers always yields the same icon.
            long recipientId = 0;

            for (String number : list.getNumbers()) {
                if (!Utils.isEmpty(number)) {
                    recipientId += number.hashCode();
                }
            }

            resultPair =
                    new Pair<Uri, Integer>(null, ContactIconGenerator.getContactIcon(recipientId, list.size()));

        } else {
            // A null or empty list falls back to the blue group avatar.
            resultPair = new Pair<Uri, Integer>(null, R.drawable.ic_avatars_blue);
        }

        return resultPair;
    }

    public static Pair<Uri, Integer> getXmppIconIds(XmppContact contact, int recipientListSize) {
        Pair<Uri, Integer> resultPair;

        // A photo URI is returned only for a single recipient with a non-empty thumbnail.
        // Otherwise only the colour drawable is used.
        if (contact != null && !Utils.isEmpty(contact.getPhotoThumbnail())
                && recipientListSize == 1) {
            resultPair =
                    new Pair<Uri, Integer>(
                            Uri.parse(contact.getPhotoThumbnail()),
                            ContactIconGenerator.getContactIcon(
                                    contact.getId(), recipientListSize));


        } else if (contact != null) {
            resultPair =
                    new Pair<Uri, Integer>(null,
                            ContactIconGenerator.getContactIcon(
                                    contact.getId(), recipientListSize));

        } else {
            resultPair = new Pair<Uri, Integer>(null, R.drawable.ic_avatar_blue);
        }

        return resultPair;
    }

    public static Pair<Uri, Integer> getIconIds(Contact contact, int recipientListSize) {
        Pair<Uri, Integer> resultPair;

        // Only a contact stored in the database, in a one-to-one conversation, gets a photo URI,
        // formed from the contact URI plus the photo subdirectory.
        if (contact != null && contact.existsInDatabase() && recipientListSize == 1) {
            resultPair =
                    new Pair<Uri, Integer>(
                            Uri.withAppendedPath(contact.getUri(),
                                    ContactsContract.Contacts.Photo.CONTENT_DIRECTORY),
                            ContactIconGenerator.getContactIcon(
                                    contact.getPersonId(), recipientListSize));


        } else if (contact != null && contact.getRecipientId() != null) {
            resultPair =
                    new Pair<Uri, Integer>(null,
                            ContactIconGenerator.getContactIcon(
                                    contact.getRecipientId(), recipientListSize));

        } else {
            resultPair = new Pair<Uri, Integer>(null, R.drawable.ic_avatar_blue);
        }

        return resultPair;
    }


    public static Pair<Uri, Integer> getIconIds(@Nullable String imageUriString, long recipientId) {
        Uri uri = !Utils.isEmpty(imageUriString) ? Uri.parse(imageUriString) : null;
        // The size is fixed at 1, so this overload always picks from the single-recipient table.
        return new Pair<Uri, Integer>(uri, ContactIconGenerator.getContactIcon(recipientId, 1));
    }


    public static Pair<Uri, Integer> getIconIds(User user, int recipientListSize) {
        Pair<Uri, Integer> resultPair;

        if (user != null) {
            if (user.hasAvatar() && recipientListSize == 1) {
                resultPair =
                        new Pair<Uri, Integer>(
                                Uri.withAppendedPath(user.getAvatar(),
                                        ContactsContract.Contacts.Photo.CONTENT_DIRECTORY),
                                ContactIconGenerator.getContactIcon(
                                        user.getId(), recipientListSize));


            } else {
                resultPair =
                        new Pair<Uri, Integer>(null,
                                ContactIconGenerator.getContactIcon(
                                        user.getId(), recipientListSize));
            }

        } else {
            resultPair = new Pair<Uri, Integer>(null, R.drawable.ic_avatar_blue);
        }

        return resultPair;
    }

    public static int getContactIcon(String recipientId, int recipientListSize) {
        // A null id throws NullPointerException here. The int hash is widened to long.
        return getContactIcon(recipientId.hashCode(), recipientListSize);
    }


    public static int getContactIcon(long recipId, int recipientListSize) {
        // A zero size is only logged. Processing continues and uses the single-recipient table,
        // because 0 is not greater than 1.
        if (recipientListSize == 0) {
            L.e("recipientsCount == 0");
        }

        boolean multirecipient = recipientListSize > 1;
        int index;

        // Example: an id of -10 with one recipient becomes 10, and 10 % 7 = 3 selects
        // ic_avatar_orange. An id of 0 takes the else branch and gives index 0.
        if (recipId > 0) {
            index = getPosition(recipId, multirecipient);
        } else {
            // Prevent index < 0
            index = getPosition(Math.abs(recipId), multirecipient);
        }

        return multirecipient ? Avatars.MULTIPLE_RECIPIENTS[index] : Avatars.SINGLE_RECIPIENT[index];
    }


    public static int getPosition(long recipId, boolean multirecipient) {
        // For a non-negative id the result lies in 0 to length-1, so the int cast cannot overflow
        // and the index is valid.
        return (int) (multirecipient ?
                recipId % Avatars.MULTIPLE_RECIPIENTS.length :
                recipId % Avatars.SINGLE_RECIPIENT.length);
    }


    /**
     * Returns three colour resource ids in this order: toolbar, status bar, text. The single and
     * group drawable of one colour share a triple. Green and orange use black text, and the others
     * use white.
     */
    public static int[] getToolbarColors(int contactIconId) {
        int[] colors;

        switch (contactIconId) {
            case R.drawable.ic_avatar_black:
            case R.drawable.ic_avatars_black:
                colors = new int[]{R.color.toolbar_black, R.color.status_bar_black, R.color.text_color_white};
                break;
            case R.drawable.ic_avatar_blue:
            case R.drawable.ic_avatars_blue:
                colors = new int[]{R.color.toolbar_blue, R.color.status_bar_blue, R.color.text_color_white};
                break;
            case R.drawable.ic_avatar_green:
            case R.drawable.ic_avatars_green:
                colors = new int[]{R.color.toolbar_green, R.color.status_bar_green, R.color.text_color_black};
                break;
            case R.drawable.ic_avatar_orange:
            case R.drawable.ic_avatars_orange:
                colors = new int[]{R.color.toolbar_orange, R.color.status_bar_orange, R.color.text_color_black};
                break;
            case R.drawable.ic_avatar_pink:
            case R.drawable.ic_avatars_pink:
                colors = new int[]{R.color.toolbar_pink, R.color.status_bar_pink, R.color.text_color_white};
                break;
            case R.drawable.ic_avatar_purple:
            case R.drawable.ic_avatars_purple:
                colors = new int[]{R.color.toolbar_purple, R.color.status_bar_purple, R.color.text_color_white};
                break;
            case R.drawable.ic_avatar_red:
            case R.drawable.ic_avatars_red:
                colors = new int[]{R.color.toolbar_red, R.color.status_bar_red, R.color.text_color_white};
                break;

            default:
                // An unknown drawable id is logged and falls back to the primary theme colours
                // with white text.
                L.e("case for contactIconId " + contactIconId + " isn't defined");
                colors = new int[]{R.color.primary, R.color.primary_dark, R.color.text_color_white};
        }

        return colors;
    }
}
