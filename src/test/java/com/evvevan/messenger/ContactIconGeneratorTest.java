/*
 * Tests of the static ContactIconGenerator helpers. These map each kind of recipient to a pair of
 * an optional photo Uri and an avatar drawable: a phone-number group, an XMPP contact, a phone
 * contact, a photo string or a user. Another helper maps an avatar drawable to toolbar, status bar
 * and text colours. The cases check that group colours follow the sum of the numbers' hash codes
 * and that photos appear only for a single recipient. They also check the fallbacks for null,
 * empty or unknown input.
 */
package com.evvevan.messenger;

import static com.evvevan.messenger.util.ContactIconGenerator.getContactIcon;
import static com.evvevan.messenger.util.ContactIconGenerator.getContactsGroupIconIds;
import static com.evvevan.messenger.util.ContactIconGenerator.getIconIds;
import static com.evvevan.messenger.util.ContactIconGenerator.getToolbarColors;
import static com.evvevan.messenger.util.ContactIconGenerator.getXmppIconIds;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.util.Pair;

import com.evvevan.messenger.model.XmppContact;
import com.evvevan.messenger.xmpp.user.User;
import com.myandroid.mms.data.Contact;
import com.myandroid.mms.data.ContactList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactIconGeneratorTest {
    private static final Uri CONTACT = Uri.parse("content://com.android.contacts/contacts/10");
    private static final Uri PHOTO = Uri.withAppendedPath(CONTACT, "photo");
    private static final Uri PNG = Uri.parse("file:///a.png");

    @Test
    public void eachRecipientKindGetsItsColourAvatarAndPhoto() {
        // A group's drawable is the one getContactIcon gives for the sum of each number's String
        // hash code with a count of 2. A group never gets a photo, so the Uri is null.
        assertEquals(new Pair<Uri, Integer>(null, getContactIcon("+1".hashCode() + "+2".hashCode(), 2)),
                getContactsGroupIconIds(new ContactList("+1", "+2")));
        assertEquals(new Pair<>(PNG, getContactIcon("ann@chat", 1)), getXmppIconIds(new XmppContact("ann@chat", PNG.toString()), 1));
        // 10 % 7 = 3: orange
        assertEquals(new Pair<>(PHOTO, R.drawable.ic_avatar_orange), getIconIds(new Contact(10, 5L), 1));
        // A count of 3 yields a plural ic_avatars drawable and no photo.
        assertEquals(new Pair<Uri, Integer>(null, R.drawable.ic_avatars_pink), getIconIds(new Contact(0, 11L), 3));
        assertEquals(new Pair<>(PNG, R.drawable.ic_avatar_blue), getIconIds(PNG.toString(), 15));
        // For a user, the photo Uri is the contact Uri with "photo" appended, as the PHOTO
        // constant builds it.
        assertEquals(new Pair<>(PHOTO, R.drawable.ic_avatar_green), getIconIds(new User(2, CONTACT), 1));
        // Each avatar drawable maps to three colour resources: toolbar, status bar and text.
        assertArrayEquals(new int[]{R.color.toolbar_orange, R.color.status_bar_orange, R.color.text_color_black},
                getToolbarColors(R.drawable.ic_avatars_orange));
    }


    @Test
    public void groupColourIgnoresOrderAndEmptyNumbersAndNegativeIdsShareTheirPositiveColour() {
        // Reordering the numbers and adding an empty one give the same group result here, since
        // summing hash codes does not depend on order.
        assertEquals(getContactsGroupIconIds(new ContactList("+1", "+2", "+3")),
                getContactsGroupIconIds(new ContactList("+3", "", "+1", "+2")));
        // A list holding only empty numbers gives black, unlike the blue that a null or empty list
        // gets below.
        assertEquals(R.drawable.ic_avatars_black, (int) getContactsGroupIconIds(new ContactList("", "")).second);
        // An id and its negative map to the same colour.
        assertEquals(getContactIcon(10, 1), getContactIcon(-10, 1));
    }


    @Test
    public void photosOnlyForOneRecipient() {
        // With a count of 2 no photo is returned even when a source exists. The same holds for a
        // user without a contact Uri and for a null photo string.
        assertNull(getXmppIconIds(new XmppContact("a", PNG.toString()), 2).first);
        assertNull(getIconIds(new Contact(10, 5L), 2).first);
        assertNull(getIconIds(new User(2, CONTACT), 2).first);
        assertNull(getIconIds(new User(2, null), 1).first);
        assertNull(getIconIds((String) null, 1).first);
    }


    @Test
    public void nullsFallBackToBlueAndUnknownIconsToThePrimaryColours() {
        // A null list and an empty list both fall back to the blue group avatar.
        assertEquals(R.drawable.ic_avatars_blue, (int) getContactsGroupIconIds(null).second);
        assertEquals(R.drawable.ic_avatars_blue, (int) getContactsGroupIconIds(new ContactList()).second);
        assertEquals(R.drawable.ic_avatar_blue, (int) getXmppIconIds(null, 1).second);
        assertEquals(R.drawable.ic_avatar_blue, (int) getIconIds(new Contact(0, null), 1).second);
        assertEquals(R.drawable.ic_avatar_blue, (int) getIconIds((User) null, 1).second);
        // An id that is no known avatar, 0 here, falls back to the primary theme colours with
        // white text.
        assertArrayEquals(new int[]{R.color.primary, R.color.primary_dark, R.color.text_color_white}, getToolbarColors(0));
    }
}
