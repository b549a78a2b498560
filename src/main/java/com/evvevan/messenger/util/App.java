/*
 * Application class that initializes shared app state at process start and offers static helpers
 * for asking the user to make this app the default SMS app. onCreate applies preference defaults,
 * keeps the content resolver in a static field and starts the helper modules in a fixed order. It
 * also sends install tracking and schedules post-install events one minute later. The ask-default
 * helpers share request code 42 and a stored last-ask time: the dialog is shown at most once per
 * 24 hours on start, and its result is reported to analytics.
 */
package com.evvevan.messenger.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.support.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerLib;
import com.myandroid.mms.MmsApp;
import com.myandroid.mms.MmsConfig;
import com.evvevan.messenger.R;
import com.evvevan.messenger.ServiceApp;
import com.evvevan.messenger.giphy.GiphyApiManager;
import com.evvevan.messenger.model.XmppContact;
import com.evvevan.messenger.ui.emoji.Emoji;
import com.evvevan.messenger.util.library.Res;
import com.evvevan.messenger.util.library.Utils;

/**
 * Class for application
 */
public final class App extends MultiDexApplication {
    private static ContentResolver contentResolver;

    private static final String SCREEN_NAME = "Application started";


    @Override
    public void onCreate() {
        super.onCreate();
        // With false, the XML defaults are written only if they have never been applied before, so
        // user choices are not overwritten.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // Kept in a static field so getResolver works without a Context. It is null until this
        // line runs.
        contentResolver = getContentResolver();

        Utils.init(this, false);
        MmsApp.init(this);
        ServiceApp.init();
        XmppContact.init();
        Emoji.fillEmojiCache();
        GiphyApiManager.init(this);

        AppsFlyerLib.setAppsFlyerKey(this.getString(R.string.appsflyer_dev_key));
        AppsFlyerLib.sendTracking(this.getApplicationContext());

        // Send post-install events, if needed, after a minute
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PostInstallEventsSender.sendPostInstallEventsIfNeeded();
            }
        }, 60000);

        // Start application screen
        GATracker.trackActivity(SCREEN_NAME);

        initDefaultMessageChooserValues();
    }


    // Reference to the application content resolver
    public static ContentResolver getResolver() {
        return contentResolver;
    }


    public static void askDefaultSmsAppIfNeeded(Activity activity, int callType) {
        if (Utils.hasKitKat()) {
            if (!MmsConfig.isDefaultMessenger(Utils.getApp())) {
                // 101: application start
                if (callType == 101) {
                    long lastAskTime = Prefs.getLastAskDefaultAppDialogTime();

                    // The threshold 60*60*24*1000 is 86,400,000 ms, one day, and fits in an int.
                    // The dialog reappears only when more than a day has passed since the stored
                    // ask time.
                    if (System.currentTimeMillis() - lastAskTime > 60 * 60 * 24 * 1000) {
                        startAskDefaultSmsAppDialogActivity(activity);
                        GATracker.trackShowAskDefaultSmsAppEvent();
                    }
                }
            }
        }
    }


    public static void startAskDefaultSmsAppDialogActivity(Activity activity) {
        if (Utils.hasKitKat()) {
            // The ask time is saved before the dialog launches, so the one-day window starts when
            // the dialog is shown, whatever the user answers.
            Prefs.setLastAskDefaultAppDialogTime();
            Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, Utils.getPackageName());
            // 42: ask default SMS app request code
            activity.startActivityForResult(intent, 42);
        }
    }


    public static void askDefaultSmsAppDialogActivityResult(int requestCode, int resultCode,
                                                            Intent intent) {
        // Must match the request code passed to startActivityForResult above. Mixed outcomes, such
        // as OK while still not default, are not tracked.
        if (requestCode == 42) {
            if (resultCode == Activity.RESULT_OK &&
                    MmsConfig.isDefaultMessenger(Utils.getApp())) {
                GATracker.trackAskDefaultSmsAppYesEvent();

            } else if (resultCode == Activity.RESULT_CANCELED &&
                    !MmsConfig.isDefaultMessenger(Utils.getApp())) {
                GATracker.trackAskDefaultSmsAppNoEvent();
            }
        }
    }


    /**
     * Stub for notification badging, which is not implemented.
     */
    public static void setBadgeCount(int count) {
        // Do nothing
    }


    private void initDefaultMessageChooserValues() {
        // Seeds the chooser values only when none are stored, so existing user values are kept.
        if (Prefs.getDefaultMessageChooserValues() == null) {
            Prefs.setDefaultMessageChooserValues(
                    Res.getStringArray(R.array.default_message_chooser_values));
        }
    }


    /*
    when the overall system is running low on memory.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwards the low-memory signal to the MMS application instance.
        MmsApp.getMmsApp().onLowMemory();
    }
}
