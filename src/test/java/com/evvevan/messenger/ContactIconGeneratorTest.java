package com.evvevan.messenger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.util.Pair;

import com.evvevan.messenger.model.XmppContact;
import com.evvevan.messenger.util.ContactIconGenerator;
import com.evvevan.messenger.xmpp.user.User;
import com.myandroid.mms.data.Contact;
import com.myandroid.mms.data.ContactList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactIconGeneratorTest {
    private static final Uri PHOTO = Uri.parse("content://com.android.contacts/contacts/10/photo");

    @Test
    public void eachRecipientKindGetsItsColourAvatarAndPhoto() {
        final long group = "+100".hashCode() + "+200".hashCode();
        assertEquals(new Pair<Uri, Integer>(null, ContactIconGenerator.getContactIcon(group, 2)),
                ContactIconGenerator.getContactsGroupIconIds(new ContactList("+100", "+200")));

        final Pair<Uri, Integer> xmpp = ContactIconGenerator.getXmppIconIds(
                new XmppContact("ann@chat", "file:///ann.png"), 1);
        assertEquals(Uri.parse("file:///ann.png"), xmpp.first);
        assertEquals(ContactIconGenerator.getContactIcon("ann@chat".hashCode(), 1), (int) xmpp.second);

        // 10 % 7 = 3: orange
        assertEquals(new Pair<>(PHOTO, R.drawable.ic_avatar_orange),
                ContactIconGenerator.getIconIds(new Contact(10, 5L), 1));
        assertEquals(new Pair<Uri, Integer>(null, R.drawable.ic_avatars_pink),
                ContactIconGenerator.getIconIds(new Contact(0, 11L), 3));
        assertEquals(new Pair<>(Uri.parse("file:///x.png"), R.drawable.ic_avatar_blue),
                ContactIconGenerator.getIconIds("file:///x.png", 15));
        assertEquals(new Pair<Uri, Integer>(null, R.drawable.ic_avatar_red),
                ContactIconGenerator.getIconIds((String) null, 6));
        assertEquals(new Pair<>(Uri.withAppendedPath(Uri.parse("content://com.android.contacts/contacts/10"), "photo"),
                        R.drawable.ic_avatar_green),
                ContactIconGenerator.getIconIds(new User(2, Uri.parse("content://com.android.contacts/contacts/10")), 1));

        assertArrayEquals(new int[]{R.color.toolbar_orange, R.color.status_bar_orange, R.color.text_color_black},
                ContactIconGenerator.getToolbarColors(R.drawable.ic_avatars_orange));
        assertArrayEquals(new int[]{R.color.toolbar_purple, R.color.status_bar_purple, R.color.text_color_white},
                ContactIconGenerator.getToolbarColors(R.drawable.ic_avatar_purple));
    }


    @Test
    public void groupColourIgnoresOrderAndEmptyNumbers() {
        assertEquals(ContactIconGenerator.getContactsGroupIconIds(new ContactList("+1", "+2", "+3")),
                ContactIconGenerator.getContactsGroupIconIds(new ContactList("+3", "", "+1", "+2")));
        // Empty numbers alone sum to 0: black
        assertEquals(R.drawable.ic_avatars_black,
                (int) ContactIconGenerator.getContactsGroupIconIds(new ContactList("", "")).second);
    }


    @Test
    public void negativeIdsShareTheirPositiveColour() {
        assertEquals(ContactIconGenerator.getContactIcon(10, 1), ContactIconGenerator.getContactIcon(-10, 1));
        assertEquals(ContactIconGenerator.getContactIcon(15, 4), ContactIconGenerator.getContactIcon(-15, 4));
    }


    @Test
    public void photosOnlyForOneRecipient() {
        assertNull(ContactIconGenerator.getXmppIconIds(new XmppContact("a", "file:///a.png"), 2).first);
        assertNull(ContactIconGenerator.getIconIds(new Contact(10, 5L), 2).first);
        assertNull(ContactIconGenerator.getIconIds(new User(2, PHOTO), 2).first);
        assertNull(ContactIconGenerator.getIconIds(new User(2, null), 1).first);
    }


    @Test
    public void nullsFallBackToBlueAndUnknownIconsToThePrimaryColours() {
        assertEquals(R.drawable.ic_avatars_blue, (int) ContactIconGenerator.getContactsGroupIconIds(null).second);
        assertEquals(R.drawable.ic_avatars_blue,
                (int) ContactIconGenerator.getContactsGroupIconIds(new ContactList()).second);
        assertEquals(R.drawable.ic_avatar_blue, (int) ContactIconGenerator.getXmppIconIds(null, 1).second);
        assertEquals(R.drawable.ic_avatar_blue, (int) ContactIconGenerator.getIconIds((Contact) null, 1).second);
        assertEquals(R.drawable.ic_avatar_blue,
                (int) ContactIconGenerator.getIconIds(new Contact(0, null), 1).second);
        assertEquals(R.drawable.ic_avatar_blue, (int) ContactIconGenerator.getIconIds((User) null, 1).second);
        assertArrayEquals(new int[]{R.color.primary, R.color.primary_dark, R.color.text_color_white},
                ContactIconGenerator.getToolbarColors(0));
    }
}
