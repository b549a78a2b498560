/*
 * Robolectric tests of App's startup and callbacks: the default preferences, the startup screen
 * hit, the seeded chooser values, the post-install event sent once after a minute, the once-a-day
 * ask to become the default SMS app, the Yes/No tracking of the ask result, and the clearing of
 * the thumbnail cache on low memory. The tests read sent hits as one string through
 * TestSupport.hits.
 */
package com.evvevan.messenger;

import static com.evvevan.messenger.TestSupport.hits;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Telephony;

import com.evvevan.messenger.util.App;
import com.evvevan.messenger.util.Prefs;
import com.myandroid.mms.MmsApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephony;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Robolectric creates the App and runs its onCreate before each test, so the startup work has
     * already happened when a test body starts.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void startWritesDefaultsTracksAndSendsPostInstallEventsOnceAMinuteLater() {
        assertEquals("content://settings/system/notification_sound",
                prefs.getString(app.getString(R.string.pref_key_notification_sound), null));
        assertNotNull(App.getResolver());
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").get(0).msg.contains("key ''"));
        assertTrue(hits().contains("screen=Application started"));
        // With nothing stored, startup copies the default_message_chooser_values resource array
        // into Prefs.
        assertArrayEquals(app.getResources().getStringArray(R.array.default_message_chooser_values),
                Prefs.getDefaultMessageChooserValues());
        // After 59 seconds of main-looper time the post-install event is still pending. One more
        // second makes 60 seconds and it is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(hits().contains("Post install"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The test starts with another app as the default SMS package, so the action reads "Not
        // default SMS app".
        assertTrue(hits().contains("ea=Not default SMS app"));

        // A second start keeps stored chooser values and sends no second post-install event
        Prefs.setDefaultMessageChooserValues(new String[]{"Mine"});
        // Running onCreate again on the same App acts as a second start.
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertArrayEquals(new String[]{"Mine"}, Prefs.getDefaultMessageChooserValues());
        // Splitting on the text and subtracting one counts how often it appears. A result of 1
        // shows that the stored flag stopped a second send.
        assertEquals(1, hits().split("Post install").length - 1);
    }


    @Test
    public void startAsksToBeTheDefaultSmsAppOnceADayWhileNotDefault() throws Exception {
        final ShadowActivity.IntentForResult ask =
                shadowOf(TestSupport.startMain().get()).getNextStartedActivityForResult();
        // App starts the ask under request code 42. The result test below passes the same code.
        assertEquals(42, ask.requestCode);
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, ask.intent.getAction());
        assertEquals(app.getPackageName(), ask.intent.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
        assertTrue(hits().contains("ea=Ask on start"));

        // A second start right away shows no ask, because the last ask time is less than a day
        // old.
        assertNull(shadowOf(TestSupport.startMain().get()).getNextStartedActivityForResult());
        // 86400001 ms is one day (86400000 ms) plus 1 ms, so the stored time is just over a day
        // old and the next start asks again.
        prefs.edit().putLong("last_ask_default_app_dialog_time", System.currentTimeMillis() - 86400001L).commit();
        assertNotNull(shadowOf(TestSupport.startMain().get()).getNextStartedActivityForResult());

        // Clearing the preferences removes the last ask time. Once this app is the default SMS
        // app, there is still no ask.
        prefs.edit().clear().commit();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        assertNull(shadowOf(TestSupport.startMain().get()).getNextStartedActivityForResult());
    }


    @Test
    public void askResultIsYesOnlyWhenDefaultAndNoOnlyWhenNot() {
        // Code 42 with RESULT_OK while another app is the default records nothing. Code 41 is
        // ignored whatever the result.
        App.askDefaultSmsAppDialogActivityResult(42, Activity.RESULT_OK, null);
        App.askDefaultSmsAppDialogActivityResult(41, Activity.RESULT_CANCELED, null);
        assertFalse(hits().contains("ea=Yes") || hits().contains("ea=No"));
        // Code 42 cancelled while another app is the default records "No".
        App.askDefaultSmsAppDialogActivityResult(42, Activity.RESULT_CANCELED, null);
        assertTrue(hits().contains("ea=No"));

        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        // A cancel while this app is the default adds no second "No", so the count stays at 1.
        App.askDefaultSmsAppDialogActivityResult(42, Activity.RESULT_CANCELED, null);
        assertEquals(1, hits().split("ea=No").length - 1);
        App.askDefaultSmsAppDialogActivityResult(42, Activity.RESULT_OK, null);
        assertTrue(hits().contains("ea=Yes"));
    }


    @Test
    public void lowMemoryEmptiesTheThumbnailCache() {
        // Uri.EMPTY serves only as a key. The 4x4 ARGB_8888 bitmap counts as 64 bytes in the
        // cache.
        MmsApp.getMmsApp().getThumbnailCache().put(Uri.EMPTY, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        app.onLowMemory();
        // The cache's size is in bytes because of sizeOf, so 0 means no entries are left.
        assertEquals(0, MmsApp.getMmsApp().getThumbnailCache().size());
    }
}
