/*
 * Builds the settings screen from an XML preference resource and keeps several preference
 * summaries in step with stored values. When the view is created it sets the action bar title,
 * fills the notification sound summary and registers this fragment as that preference's change
 * listener. It also fills the desktop-address list from the device's Google accounts. Each resume
 * rebuilds the default SMS app entry, because the user may change the default app in a system
 * screen and then return here. Summaries are rendered by one recursive helper that either reads
 * the stored value or takes the new value from a change callback.
 */
package com.evvevan.messenger.ui.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.myandroid.mms.MmsConfig;
import com.evvevan.messenger.R;
import com.evvevan.messenger.util.App;
import com.evvevan.messenger.util.GATracker;
import com.evvevan.messenger.util.Prefs;
import com.evvevan.messenger.util.library.Res;
import com.evvevan.messenger.util.library.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for app setting
 */
public class SettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener {

    public SettingsFragment() {
        // Required empty public constructor
    }


    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be inflated here, before onCreateView and onViewCreated look them up
        // with findPreference.
        addPreferencesFromResource(R.xml.preferences);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        prepareActionBar();
        // Binding value listener to the notification sound preference
        final Preference preference = findPreference(
                getString(R.string.pref_key_notification_sound));
        // The initial summary is filled before the listener is attached, so later changes reach
        // onPreferenceChange and go through the same rendering path.
        initSummary(preference);
        preference.setOnPreferenceChangeListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume and not once, so that the title, summary and click action
        // match the current default SMS app after the user comes back from the system dialog.
        updateDefaultSmsAppSetting();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs only after the preference hierarchy is built and the view exists.
        setupIncomingMessagesOnDesktopPreference();
    }


    /*
    Preparing ActionBar for current Fragment
     */
    private void prepareActionBar() {
        // The host activity must be an ActionBarActivity, or this cast throws ClassCastException.
        // A missing action bar is tolerated.
        final ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.action_settings);
        }
    }


    /*
    Binding a preference summary value listener for preferences
     */
    private void initSummary(Preference p) {
        // Categories are walked recursively, so nested groups are handled to any depth. Only leaf
        // preferences get a summary.
        if (p instanceof PreferenceCategory) {
            // If preference is category
            final PreferenceCategory preferenceCategory = (PreferenceCategory) p;

            // Recursion for also preferences inside it
            for (int i = 0; i < preferenceCategory.getPreferenceCount(); i++) {
                initSummary(preferenceCategory.getPreference(i));
            }

        } else {
            // Passing null means "render what is already stored" rather than a pending change.
            updatePrefSummary(p, null);
        }
    }


    /*
    Updating a preference summary value
     */
    private void updatePrefSummary(Preference p, Object newValue) {
        // A null value asks the method to read the preference's current state. A non-null value is
        // the value about to be saved, which the preference object does not hold yet during
        // onPreferenceChange.
        if (newValue == null) {
            if (p instanceof ListPreference) {
                final ListPreference listPreference = (ListPreference) p;
                p.setSummary(listPreference.getEntry());
            }
            if (p instanceof EditTextPreference) {
                final EditTextPreference editTextPreference = (EditTextPreference) p;
                p.setSummary(editTextPreference.getText());
            }
            // The stored ringtone URI string is read and passed back in as a non-null value, so
            // the recursion stops after one level. A missing key yields an empty string, which is
            // rendered as silent below.
            if (p instanceof RingtonePreference) {
                // For ringtone preferences only
                updatePrefSummary(p, PreferenceManager
                        .getDefaultSharedPreferences(p.getContext())
                        .getString(p.getKey(), ""));
            }

        } else {
            final String stringValue = newValue.toString();

            if (p instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                final ListPreference listPreference = (ListPreference) p;
                // Example: entryValues ["0","1"] and entries ["Off","On"] with new value "1" give
                // index 1 and summary "On". A value not in the list gives -1 and a null summary.
                final int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                p.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);

            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                p.setSummary(stringValue);
            }

            // This runs after the generic branch and overwrites its raw URI summary with a
            // human-readable title.
            if (p instanceof RingtonePreference) {
                if (TextUtils.isEmpty(stringValue)) {
                    // Empty values correspond to 'Silent'
                    p.setSummary(R.string.pref_summary_without_sound);

                } else {
                    final Ringtone localRingtone =
                            RingtoneManager.getRingtone(p.getContext(), Uri.parse(stringValue));
                    // A URI that RingtoneManager cannot resolve leaves an empty summary rather
                    // than showing the raw URI.
                    if (null == localRingtone) {
                        // Clear the summary if there was a lookup error.
                        p.setSummary("");
                    } else {
                        // Set the summary to reflect the new ringtone display
                        // name.
                        final String name = localRingtone.getTitle(p.getContext());
                        p.setSummary(name);
                    }
                }
            }
        }
    }


    /*
    Method for Setup "Incoming messages on desktop address" setting pref
     */
    private void setupIncomingMessagesOnDesktopPreference() {
        final ListPreference incomingMessagesOnDesktop =
                (ListPreference) findPreference(
                        Res.getString(R.string.pref_key_mobile_to_pc));

        final List<CharSequence> optionsList = new ArrayList<>();
        final AccountManager manager = AccountManager.get(getActivity());
        // Only accounts of the type "com.google" are offered as desktop addresses.
        final Account[] accounts = manager.getAccountsByType("com.google");

        if (accounts.length != 0) {
            for (Account account : accounts) {
                optionsList.add(account.name);
            }

            // The disabled label is appended as the last option after all account names. For
            // example, two accounts give three entries: first name, second name, disabled label.
            optionsList.add(getString(R.string.pref_summary_disabled));
            final CharSequence[] options = new CharSequence[optionsList.size()];
            optionsList.toArray(options);

            incomingMessagesOnDesktop.setEntries(options);
            // Entries and values are the same strings, so the stored value is the account name or
            // label itself and can be shown directly as the summary.
            incomingMessagesOnDesktop.setEntryValues(options);

            // When nothing is stored yet, the first account becomes the default, so the list
            // always has a selected value.
            if (TextUtils.isEmpty(Prefs.getIncomingMessagesOnDesktopAddress())) {
                Prefs.putIncomingMessagesOnDesktopAddress(accounts[0].name);
            }

        } else {
            incomingMessagesOnDesktop.setSummary(getString(R.string.pref_summary_disabled));
            incomingMessagesOnDesktop.setEnabled(false);
            // With no accounts, the preference is disabled and the stored address is forced to the
            // disabled label.
            Prefs.putIncomingMessagesOnDesktopAddress(getString(R.string.pref_summary_disabled));
        }

        // The stored address is read back after the branches above, so the summary and the
        // selected value reflect either the default just written or the user's earlier choice.
        final String current = Prefs.getIncomingMessagesOnDesktopAddress();
        incomingMessagesOnDesktop.setSummary(current);
        incomingMessagesOnDesktop.setValue(current);

        incomingMessagesOnDesktop.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // Returning true lets the new string be persisted. Any non-String value is
                        // rejected and the old value is kept.
                        if (newValue instanceof String) {
                            incomingMessagesOnDesktop.setSummary((String) newValue);
                            return true;
                        } else
                            return false;
                    }
                });
    }


    private void updateDefaultSmsAppSetting() {
        final Preference pref = findPreference(getString(R.string.pref_key_default_sms_app));

        // Choosing a default SMS app exists only from KitKat on. On older versions the entry is
        // removed below instead of configured.
        if (Utils.hasKitKat()) {
            // This flag is captured once per resume. The click handler below acts on the state
            // seen at the last onResume, not at click time.
            final boolean isDefault =
                    MmsConfig.isDefaultMessenger(getActivity());

            String prefTitle;
            String prefSummaryDefaultText;

            if (isDefault) {
                prefTitle = Res.getString(R.string.pref_title_default_sms_app_title);
                prefSummaryDefaultText = Res.getString(R.string.app_name);

            } else {
                prefTitle = Res.getString(R.string.pref_title_default_sms_app_title_set);
                final CharSequence defaultMessenger =
                        MmsConfig.getDefaultMessengerName(getActivity());
                // If the system reports no default messenger name, the summary ends with just the
                // prefix text and a space.
                prefSummaryDefaultText =
                        defaultMessenger == null ? "" : defaultMessenger.toString();
            }

            pref.setTitle(prefTitle);
            pref.setSummary(Res.getString(R.string.pref_summary_default_sms_app_summary)
                    + " " + prefSummaryDefaultText);

            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // When this app is already the default, a click opens the system wireless
                    // settings. Otherwise a click starts the change-default request and records an
                    // analytics event.
                    if (isDefault) {
                        // Show setting activity
                        Intent viewSettings = new Intent(
                                android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(viewSettings);
                    } else {
                        // Show ask set default activity
                        App.startAskDefaultSmsAppDialogActivity(getActivity());
                        GATracker.trackShowSettingAskDefaultSmsAppEvent();
                    }

                    return true;
                }
            });

        } else if (pref != null) {
            final PreferenceCategory category = (PreferenceCategory)
                    findPreference(getString(R.string.pref_key_category_general));

            // The entry is removed from the general category, so it never shows on versions
            // without a default SMS app.
            category.removePreference(pref);
        }
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        updatePrefSummary(preference, newValue);
        // Returning true accepts every change so it is persisted. The summary has already been
        // updated from the pending value.
        return true;
    }
}
