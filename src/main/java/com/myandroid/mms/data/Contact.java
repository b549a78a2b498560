/*
 * Pairs a contacts person id with a recipient id that may be null. existsInDatabase is true only
 * for a positive person id.
 */
package com.myandroid.mms.data;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * A message recipient; the person id is 0 when the recipient isn't in the contacts
 */
public class Contact {
    private final long personId;
    private final Long recipientId;

    public Contact(long personId, Long recipientId) {
        this.personId = personId;
        this.recipientId = recipientId;
    }


    public boolean existsInDatabase() {
        return personId > 0;
    }


    public Uri getUri() {
        // The person id is appended as it is, so a contact with person id 0 gets a Uri ending in
        // /0.
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, personId);
    }


    public long getPersonId() {
        return personId;
    }


    public Long getRecipientId() {
        return recipientId;
    }
}
