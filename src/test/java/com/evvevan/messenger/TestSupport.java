/*
 * Shared helpers for the Robolectric tests. startMain clears AttachmentManager's singleton by
 * reflection before building MainActivity. idle and waitFor drive the main looper in one-second
 * steps, and waitFor also sleeps between checks so background work can finish. hits joins the
 * messages logged under the GoogleAnalytics tag. Provider is a ContentProvider that tests register
 * for an authority, and media writes zero-filled files into its temp folder, returning content
 * Uris that it serves.
 */
package com.evvevan.messenger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.MediaStore;

import com.evvevan.messenger.giphy.GiphyApiManager;
import com.evvevan.messenger.ui.MainActivity;
import com.evvevan.messenger.ui.attachment.AttachmentManager;

import com.giphy.standin.GiphyStandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Starts the app's screen afresh, runs its main looper, reads the analytics hits and stands in
 * for the host's media and contacts providers.
 */
public final class TestSupport {
    private TestSupport() {
    }


    // AttachmentManager is one per process: a new test starts without it, as a new process would
    public static ActivityController<MainActivity> startMain() throws Exception {
        // The field is looked up by the name "instance", so renaming it in AttachmentManager makes
        // this throw NoSuchFieldException.
        final Field instance = AttachmentManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }


    // The app's Giphy address setting pointed at the stand-in
    public static void pointGiphyAt(GiphyStandInServer server) {
        final Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_key_giphy_api_url), server.getApiUrl()).commit();
        GiphyApiManager.init(app);
    }


    public static void idle() {
        // This runs every task due within the next second of simulated time, delayed posts
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }


    // What the analytics stand-in logged
    public static String hits() {
        // Each message goes on its own line, so a test can search the result for one part such as
        // "ea=Ask from settings".
        return ShadowLog.getLogsForTag("GoogleAnalytics").stream()
                .map(item -> item.msg).collect(Collectors.joining("\n"));
    }


    // A content:// Uri of a new file of the given size
    public static Uri media(String name, int size) throws IOException {
        // The file goes into Provider's folder, where openFile finds it by the Uri's last segment.
        // A size of 0 gives an empty file.
        try (FileOutputStream out = new FileOutputStream(new File(Provider.folder(), name))) {
            out.write(new byte[size]);
        }
        // This Uri resolves only while Provider is registered for the "media" authority.
        return Uri.parse("content://media/" + name);
    }


    // The host's media provider (types by extension, a scan keeps file Uris) and contacts: Ann, with a photo, and Bob
    public static class Provider extends ContentProvider {
        static File folder() {
            // The folder is fixed under the JVM temp directory and shared by every test. mkdirs
            // does nothing when it already exists.
            final File folder = new File(System.getProperty("java.io.tmpdir"), "media");
            folder.mkdirs();
            return folder;
        }


        @Override
        public String getType(Uri uri) {
            final String name = uri.getLastPathSegment();
            // Any name not ending in .mp4 or .gif is reported as JPEG.
            return name.endsWith(".mp4") ? "video/mp4"
                    : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
        }


        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                            String sortOrder) {
            final MatrixCursor cursor;
            // A path ending in "contacts" gives two rows in the caller's projection, so that
            // projection must have two columns. "data" gives rows of mime type, value and photo
            // bytes. Any other Uri is answered like a media scan, with one DATA path under
            // /sdcard.
            if ("contacts".equals(uri.getLastPathSegment())) {
                cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[]{1, "Ann"});
                cursor.addRow(new Object[]{2, "Bob"});
            } else if ("data".equals(uri.getLastPathSegment())) {
                cursor = new MatrixCursor(projection);
                // The contact id is read from args[0], so args must be non-null. Any id other than
                // "1" returns Bob's rows.
                final boolean ann = "1".equals(args[0]);
                cursor.addRow(new Object[]{StructuredName.CONTENT_ITEM_TYPE, ann ? "Ann" : "Bob", null});
                cursor.addRow(new Object[]{Phone.CONTENT_ITEM_TYPE, ann ? "+100" : "+200", null});
                // Only Ann has a photo row, holding three bytes.
                if (ann) {
                    cursor.addRow(new Object[]{Photo.CONTENT_ITEM_TYPE, null, new byte[]{1, 2, 3}});
                }
            } else {
                cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[]{"/sdcard/" + uri.getLastPathSegment()});
            }
            return cursor;
        }


        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file is opened read-only. A missing file throws FileNotFoundException.
            return ParcelFileDescriptor.open(new File(folder(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }


        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            return new Bundle();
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


    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The main looper runs before each look, so the work that a click posted has run
        idle();
        // The condition is checked at most 100 times, about 50 ms of real time apart, with a
        // looper second between checks. If it still fails, the assert below fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
