package com.evvevan.messenger.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A chat contact, by its address
 */
public class XmppContact {
    // Contacts met in this process, by id
    private static Map<String, XmppContact> contacts;

    private final String id;
    private final String photoThumbnail;

    public XmppContact(String id, String photoThumbnail) {
        this.id = id;
        this.photoThumbnail = photoThumbnail;
    }


    public static void init() {
        contacts = new HashMap<>();
    }


    public String getId() {
        return id;
    }


    public String getPhotoThumbnail() {
        return photoThumbnail;
    }
}
