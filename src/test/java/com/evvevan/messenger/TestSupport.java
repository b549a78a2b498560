package com.evvevan.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvevan.messenger.ui.MainActivity;
import com.evvevan.messenger.ui.attachment.AttachmentManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the app's screen afresh, runs its main looper and reads the analytics hits.
 */
public final class TestSupport {
    private TestSupport() {
    }


    // AttachmentManager is one per process: a new test starts without it, as a new process would
    public static ActivityController<MainActivity> startMain() throws Exception {
        final Field instance = AttachmentManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }


    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }


    // What the analytics stand-in logged
    public static String hits() {
        final StringBuilder hits = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
            hits.append(item.msg).append('\n');
        }
        return hits.toString();
    }
}
