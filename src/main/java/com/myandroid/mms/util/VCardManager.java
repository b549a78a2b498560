/*
 * For each contact id, queries that contact's Data rows and writes FN, TEL and PHOTO lines between
 * BEGIN and END. All the cards go into one file in the app's internal files directory, and the
 * method returns that file's Uri. The context comes from MmsApp, so MmsApp.init must run first.
 */
package com.myandroid.mms.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.util.Base64;
import android.util.Log;

import com.myandroid.mms.MmsApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes contacts as a vCard 3.0 file
 */
public final class VCardManager {
    private VCardManager() {
    }


    /**
     * One .vcf file in the app's files holding each contact's name, phone numbers and photo; null
     * when it can't be written.
     */
    public static Uri createVCardFromContacts(String... ids) {
        final Context context = MmsApp.getMmsApp().getContext();
        final StringBuilder vCard = new StringBuilder();
        for (String id : ids) {
            // Every id gets its own card. An id with no rows gets a card that holds only the
            // BEGIN, VERSION and END lines.
            vCard.append("BEGIN:VCARD\r\nVERSION:3.0\r\n");
            // The projection's order sets the column indexes used below: 0 is the MIME type, 1 is
            // DATA1 and 2 is DATA15.
            final Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI,
                    new String[]{Data.MIMETYPE, Data.DATA1, Data.DATA15},
                    Data.CONTACT_ID + "=?", new String[]{id}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final String mimeType = cursor.getString(0);
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // For a structured-name row, DATA1 is the display name. For a phone row it
                        // is the number.
                        vCard.append("FN:").append(cursor.getString(1)).append("\r\n");
                    } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        vCard.append("TEL:").append(cursor.getString(1)).append("\r\n");
                    } else if (Photo.CONTENT_ITEM_TYPE.equals(mimeType) && cursor.getBlob(2) != null) {
                        // NO_WRAP keeps the base64 text on one line, which lets VcardModel read
                        // the whole value from a single line.
                        vCard.append("PHOTO;ENCODING=b;TYPE=JPEG:")
                                .append(Base64.encodeToString(cursor.getBlob(2), Base64.NO_WRAP))
                                .append("\r\n");
                    }
                }
                cursor.close();
            }
            vCard.append("END:VCARD\r\n");
        }
        // Each call creates a new file, named from the current time in milliseconds.
        final File file = new File(context.getFilesDir(), "contacts" + System.currentTimeMillis() + ".vcf");
        try (OutputStream out = new FileOutputStream(file)) {
            // The UTF-8 encoding matches the charset VcardModel uses to read the file back.
            out.write(vCard.toString().getBytes("UTF-8"));
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.e("VCardManager", "vCard not written", e);
            return null;
        }
    }
}
