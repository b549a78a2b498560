package com.evvevan.messenger;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.evvevan.messenger.ui.MainActivity;
import com.evvevan.messenger.ui.attachment.AttachmentManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Starts the app's screen afresh and serves media files through a content provider.
 */
public final class TestSupport {
    private TestSupport() {
    }


    // AttachmentManager is one per process: a new test starts without it, as a new process would
    public static MainActivity startMain() throws Exception {
        final Field instance = AttachmentManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }


    // What the analytics stand-in logged
    public static String hits() {
        final StringBuilder hits = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
            hits.append(item.msg).append('\n');
        }
        return hits.toString();
    }


    // A content:// Uri of a new file of the given size
    public static Uri media(String name, int size) throws IOException {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        try (FileOutputStream out = new FileOutputStream(new File(MediaProvider.folder(), name))) {
            out.write(new byte[size]);
        }
        return Uri.parse("content://media/" + name);
    }


    /**
     * The gallery: a file's type comes from its extension, and its DATA path ends in its name.
     */
    public static class MediaProvider extends ContentProvider {
        static File folder() {
            final File folder = new File(System.getProperty("java.io.tmpdir"), "media");
            folder.mkdirs();
            return folder;
        }


        @Override
        public String getType(Uri uri) {
            final String name = uri.getLastPathSegment();
            return name.endsWith(".mp4") ? "video/mp4"
                    : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
        }


        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                            String sortOrder) {
            final MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/" + uri.getLastPathSegment()});
            return cursor;
        }


        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(folder(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }


        @Override
        public boolean onCreate() {
            return true;
        }


        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }


        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }


        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
