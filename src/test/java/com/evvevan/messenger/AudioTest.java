/*
 * Robolectric tests of the audio attachment. The @Before step opens the attach menu, picks audio
 * and taps the dictaphone to start recording, then checks that the countdown has moved. Each test
 * then ends that recording a different way. The recorded file is taken as the first entry in the
 * activity's external music folder. The tests share the activity, the dictaphone view and that
 * file through fields set in the setup.
 */
package com.evvevan.messenger;

import static com.evvevan.messenger.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.evvevan.messenger.ui.MainActivity;
import com.evvevan.messenger.ui.attachment.AttachmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    private MainActivity activity;
    private View dictaphone;
    private File recording;

    // Attach, Audio, and a tap on the dictaphone to start recording
    @Before
    public void record() throws Exception {
        activity = TestSupport.startMain().get();
        shadowOf(activity).clickMenuItem(R.id.action_attach);
        activity.findViewById(R.id.attachment_audio).performClick();
        dictaphone = activity.findViewById(R.id.dictaphone);
        // "3:20" is the full time shown before recording starts. Each idle call advances the main
        // looper by one simulated second, so by the next check the countdown has moved on.
        assertEquals("3:20", text(R.id.dictaphone_time_remaining));
        dictaphone.performClick();
        idle();
        idle();
        assertEquals("3:19", text(R.id.dictaphone_time_remaining));
        recording = activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC).listFiles()[0];
    }


    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    @Test
    public void aFinishedRecordingIsAttachedWithItsLengthAndPlays() {
        final DataSource source = DataSource.toDataSource(activity, Uri.fromFile(recording));
        // The shadow retriever and player only know sources registered here, so this must happen
        // before the stop click reads the file. 65000 ms is 65 s, which the timer shows as "1:05".
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(65000, 0));
        // The second tap on the dictaphone stops the recording that the setup started.
        dictaphone.performClick();
        idle();
        assertEquals(1, AttachmentManager.getInstance().getAttachment().getType());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.attachment_audio).getVisibility());
        assertEquals("1:05", text(R.id.timer_text));
        final View play = activity.findViewById(R.id.play_audio_button);
        // The play button toggles: the first click selects it and the second clears the selection.
        play.performClick();
        assertTrue(play.isSelected());
        play.performClick();
        assertFalse(play.isSelected());
    }


    @Test
    public void aRecordingOverTheLimitIsRefused() throws Exception {
        try (FileOutputStream out = new FileOutputStream(recording)) {
            // The recording is overwritten with 306176 zero bytes before the stop click, and the
            // test expects this size to exceed the send limit. A toast is shown instead of
            // attaching.
            out.write(new byte[306176]);
        }
        dictaphone.performClick();
        assertEquals("The recording is too big to send", ShadowToast.getTextOfLatestToast());
        assertFalse(AttachmentManager.getInstance().hasAttachment());
    }


    @Test
    public void backStopsTheRecordingWithoutAttaching() {
        // Back during recording deletes the file and hides the dictaphone. The audio attachment
        // button shows again, and the activity stays open.
        activity.onBackPressed();
        assertFalse(recording.exists());
        assertFalse(AttachmentManager.getInstance().hasAttachment());
        assertEquals(View.INVISIBLE, dictaphone.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.attachment_audio).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
