/*
 * Immutable user with an id and an optional avatar Uri. hasAvatar is false when the Uri passed in
 * was null.
 */
package com.evvevan.messenger.xmpp.user;

import android.net.Uri;

public class User {
    private final long id;
    private final Uri avatar;

    public User(long id, Uri avatar) {
        this.id = id;
        this.avatar = avatar;
    }


    public long getId() {
        return id;
    }


    public boolean hasAvatar() {
        return avatar != null;
    }


    public Uri getAvatar() {
        return avatar;
    }
}
