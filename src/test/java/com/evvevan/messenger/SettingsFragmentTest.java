/*
 * Robolectric tests of the settings screen, each opened from the main activity's menu through
 * open(). Before a test opens the screen, shadows set up host state: Google accounts, an installed
 * package and the default SMS package. Preferences are then found by their string-resource keys.
 * The tests check summaries, change listeners and click listeners against that state, and read
 * analytics events back through TestSupport.hits.
 */
package com.evvevan.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.provider.Telephony;

import com.evvevan.messenger.ui.MainActivity;
import com.evvevan.messenger.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private MainActivity activity;
    private PreferenceFragment settings;

    // Settings from the start's menu
    private void open() throws Exception {
        activity = TestSupport.startMain().get();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // This runs pending main-looper work such as the fragment commit, so findFragmentById
        // below finds the settings fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // Settings lives in the framework fragment manager, not the support one used for the other
        // fragments.
        settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fragment);
    }


    private Preference pref(int key) {
        // Keys are string resources, so the resource id is turned into its text before the lookup.
        return settings.findPreference(settings.getString(key));
    }


    @Test
    public void opensFromTheMenuWithItsSummaries() throws Exception {
        open();
        assertEquals("Settings", activity.getSupportActionBar().getTitle());
        // The host has no ringtones: the title lookup fails and clears the summary, not the uri
        final Preference sound = pref(R.string.pref_key_notification_sound);
        assertEquals("", sound.getSummary());
        // Calling the listener with an empty value, as picking silence would, sets the "Without
        // sound" summary.
        sound.getOnPreferenceChangeListener().onPreferenceChange(sound, "");
        assertEquals("Without sound", sound.getSummary());
        // With no accounts on the host, the desktop entry reads "Disabled".
        assertEquals("Disabled", pref(R.string.pref_key_mobile_to_pc).getSummary());
        // No default SMS package is set here, so the name after the colon is empty.
        assertEquals("Current default SMS app: ", pref(R.string.pref_key_default_sms_app).getSummary());
    }


    @Test
    public void accountsAreTheChoicesAndTheFirstIsStored() throws Exception {
        final AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // Accounts are added before open() so the fragment lists them when it is built.
        shadowOf(accounts).addAccount(new Account("ann@gmail.com", "com.google"));
        shadowOf(accounts).addAccount(new Account("bob@gmail.com", "com.google"));
        open();
        final ListPreference desktop = (ListPreference) pref(R.string.pref_key_mobile_to_pc);
        assertTrue(desktop.isEnabled());
        // The entries list the accounts in order, with "Disabled" last.
        assertEquals("[ann@gmail.com, bob@gmail.com, Disabled]", java.util.Arrays.toString(desktop.getEntries()));
        assertEquals("ann@gmail.com", desktop.getSummary());
        assertEquals("ann@gmail.com", Prefs.getIncomingMessagesOnDesktopAddress());
        // A choice as the list makes it
        assertTrue(desktop.getOnPreferenceChangeListener().onPreferenceChange(desktop, "bob@gmail.com"));
        // The listener returns true and the value is then set by hand. The summary and the stored
        // address both follow the new value.
        desktop.setValue("bob@gmail.com");
        assertEquals("bob@gmail.com", desktop.getSummary());
        assertEquals("bob@gmail.com", Prefs.getIncomingMessagesOnDesktopAddress());
    }


    @Test
    public void defaultSmsAppEntryFollowsWhetherThisAppIsTheDefault() throws Exception {
        final PackageInfo other = new PackageInfo();
        other.packageName = "org.other.sms";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.nonLocalizedLabel = "Other SMS";
        // The package carries a label so the summary can show the default app by name.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("org.other.sms");
        open();
        Preference entry = pref(R.string.pref_key_default_sms_app);
        assertEquals("Set as default SMS app", entry.getTitle());
        assertEquals("Current default SMS app: Other SMS", entry.getSummary());
        // While another app is the default, a click asks to change the default app through an
        // activity started for a result, and logs an analytics event.
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertTrue(TestSupport.hits().contains("ea=Ask from settings"));

        // The screen is reopened after this app becomes the default. The title and summary change,
        // and the click now opens the wireless settings.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(activity.getPackageName());
        open();
        entry = pref(R.string.pref_key_default_sms_app);
        assertEquals("Default SMS app", entry.getTitle());
        assertEquals("Current default SMS app: Messenger", entry.getSummary());
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
