/*
 * Reads the whole vCard stream in the constructor, joins folded lines, keeps every FN value in
 * order and decodes the first PHOTO from base64. An IOException from opening or reading the stream
 * passes out of the constructor. The content type is always text/x-vcard, and src is the Uri's
 * last path segment.
 */
package com.myandroid.mms.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * A vCard part, read from its .vcf file: the contacts' names and the first photo
 */
public class VcardModel extends MediaModel {
    private final List<String> names = new ArrayList<>();
    private byte[] contactImage;

    public VcardModel(Context context, Uri uri) throws IOException {
        super("text/x-vcard", uri.getLastPathSegment(), uri);
        final String text;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // The \A delimiter makes the Scanner return the whole stream as one token. An empty
            // stream has no token, so text becomes "".
            final Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            text = scanner.hasNext() ? scanner.next() : "";
        }
        // Folded lines go on after a line break and a space
        for (String line : text.replaceAll("\r?\n[ \t]", "").split("\r?\n")) {
            final int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            // The property name is the text before the first ';', upper-cased. So
            // "fn;CHARSET=UTF-8:Ann" counts as FN, and "Ann" is kept as the name.
            final String property = line.substring(0, colon).split(";")[0].toUpperCase();
            if ("FN".equals(property)) {
                names.add(line.substring(colon + 1));
            } else if ("PHOTO".equals(property) && contactImage == null) {
                contactImage = Base64.decode(line.substring(colon + 1), Base64.DEFAULT);
            }
        }
    }


    public String getFormattedMessage() {
        // Returns an empty string when the card had no FN line.
        return TextUtils.join(", ", names);
    }


    public boolean isMultipleContacts() {
        return names.size() > 1;
    }


    // The photo's bytes, or null
    public byte[] getContactImage() {
        return contactImage;
    }
}
