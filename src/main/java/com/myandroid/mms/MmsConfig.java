package com.myandroid.mms;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Telephony;

/**
 * MMS limits and the default SMS app
 */
public final class MmsConfig {
    // Bytes
    private static final int MAX_MESSAGE_SIZE = 307200;

    private MmsConfig() {
    }


    public static boolean isDefaultMessenger(Context context) {
        return context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }


    // The default SMS app's label, or null when there is none or it is unknown
    public static CharSequence getDefaultMessengerName(Context context) {
        final String packageName = Telephony.Sms.getDefaultSmsPackage(context);
        if (packageName == null) {
            return null;
        }
        final PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }


    public static int getMaxMessageSize() {
        return MAX_MESSAGE_SIZE;
    }
}
