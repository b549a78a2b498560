/*
 * Robolectric tests of AttachmentManager inside MainActivity. They cover toggling the attach menu
 * against the keyboard height, what back does, gallery, photo and video picks with their type and
 * size checks, the preview's view, doodle and remove actions, keeping or dropping the attachment
 * across activities, and building a slideshow. A listener writes each callback into a string so
 * the tests can check the order of events.
 */
package com.evvevan.messenger;

import static com.evvevan.messenger.TestSupport.idle;
import static com.evvevan.messenger.TestSupport.media;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.evvevan.messenger.ui.MainActivity;
import com.evvevan.messenger.ui.attachment.AttachmentManager;
import com.evvevan.messenger.ui.fragment.DrawingFragment;
import com.evvevan.messenger.ui.fragment.ViewImageFragment;
import com.myandroid.mms.model.SlideshowModel;
import com.myandroid.mms.ui.MessageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AttachmentManagerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AttachmentManager manager;
    /**
     * Collects listener callbacks in the order they arrive. The preview test checks this string.
     */
    private final StringBuilder events = new StringBuilder();

    @Before
    public void start() throws Exception {
        // Making this app the default SMS app stops startup from launching the ask-default
        // activity. That activity would otherwise be the next started activity that pick reads.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.evvevan.messenger");
        // Registers the test provider under the "media" authority so that content Uris with that
        // authority resolve in these tests.
        Robolectric.setupContentProvider(TestSupport.Provider.class, "media");
        controller = TestSupport.startMain();
        activity = controller.get();
        // getInstance returns one shared manager, so its attachment outlives a single activity, as
        // a later test shows.
        manager = AttachmentManager.getInstance();
        // The listener is set after startMain, so only events from the test body are recorded.
        manager.setListener(new AttachmentManager.OnAttachmentListener() {
            public void onAttachmentAdded() { events.append("added "); }
            public void onAttachmentRemoved() { events.append("removed "); }
            public void onAttachmentReplaced() { events.append("replaced "); }
        });
    }


    // Taps a menu button and answers the intent it started
    private Intent pick(int button, Intent result) {
        // Each menu button starts one activity for a result. That request is read back and
        // answered with RESULT_OK and the given result.
        activity.findViewById(button).performClick();
        final Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        // Idling lets the manager finish the work it posted to the main looper before the test
        // checks its state.
        idle();
        // Returning the request lets a test check its extras, such as the video size limit.
        return request;
    }


    private View preview(int id) {
        // The first child of the attachment container is the preview of the current attachment.
        return ((ViewGroup) activity.findViewById(R.id.attachment_container)).getChildAt(0).findViewById(id);
    }


    @Test
    public void attachActionTogglesTheMenuAfterTheKeyboardGoes() {
        // The first attach tap opens the menu once the main looper idles, and the second tap
        // closes it.
        shadowOf(activity).clickMenuItem(R.id.action_attach);
        idle();
        assertTrue(manager.isShowing());
        shadowOf(activity).clickMenuItem(R.id.action_attach);
        idle();
        assertFalse(manager.isShowing());

        // A height of 300 reports an open keyboard. show(true) then keeps the menu hidden until
        // onSizeChanged(0) reports the keyboard gone, and a new non-zero height hides the menu
        // again.
        manager.onSizeChanged(300);
        manager.show(true);
        assertFalse(manager.isShowing());
        manager.onSizeChanged(0);
        assertTrue(manager.isShowing());
        manager.onSizeChanged(300);
        assertFalse(manager.isShowing());
    }


    @Test
    public void backClosesTheMenuThenDropsTheAttachmentAndStopEndsTheAnimation() throws Exception {
        // The second argument of media sets the file size in bytes, as the size checks below show.
        manager.onImageAttached(media("back.jpg", 10));
        shadowOf(activity).clickMenuItem(R.id.action_attach);
        idle();
        // The first back press only closes the menu, and the attachment stays.
        activity.onBackPressed();
        idle();
        assertFalse(manager.isShowing());
        assertTrue(manager.hasAttachment());
        // The second back press drops the attachment and finishes the activity.
        activity.onBackPressed();
        assertFalse(manager.hasAttachment());
        assertTrue(activity.isFinishing());

        // Stopping the activity while the menu is opening ends the animation. That leaves the menu
        // at its full height from the attachment_menu_height dimension.
        shadowOf(activity).clickMenuItem(R.id.action_attach);
        controller.pause().stop();
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.attachment_menu_height),
                activity.findViewById(R.id.attachment_menu).getLayoutParams().height);
    }


    @Test
    public void galleryAttachesByTypeAndSizeChecksGifsAndVideos() throws Exception {
        // A GIF of 400000 bytes is larger than the 307200-byte MMS maximum, so it is refused with
        // a toast and nothing is attached.
        pick(R.id.attachment_gallery, new Intent().setData(media("big.gif", 400000)));
        assertEquals("The GIF is too big to send", ShadowToast.getTextOfLatestToast());
        assertFalse(manager.hasAttachment());
        pick(R.id.attachment_gallery, new Intent().setData(media("small.gif", 1000)));
        // The test expects type 4 for a GIF, 2 for a video and 0 for an image.
        assertEquals(4, manager.getAttachment().getType());
        pick(R.id.attachment_gallery, new Intent().setData(media("small.mp4", 1000)));
        assertEquals(2, manager.getAttachment().getType());
        // A JPEG of the same 400000 bytes is accepted, so the size check that refused the GIF does
        // not refuse it.
        pick(R.id.attachment_gallery, new Intent().setData(media("big.jpg", 400000)));
        assertEquals(0, manager.getAttachment().getType());
        // A result intent with no data Uri leads to the not-found toast.
        pick(R.id.attachment_gallery, new Intent());
        assertEquals("The file could not be found", ShadowToast.getTextOfLatestToast());
    }


    @Test
    public void photoIsRenamedWithTheTimeAndVideoKeepsTheSizeLimit() throws Exception {
        final File capture = MessageUtils.getCaptureFile(activity);
        // Creates an empty capture file, as the camera would leave one.
        new FileOutputStream(capture).close();
        // The photo result carries no intent, so the manager reads the capture file itself.
        pick(R.id.attachment_photo, null);
        // The capture file is moved to a name with a number added. The next capture then cannot
        // overwrite the attached picture.
        assertFalse(capture.exists());
        assertTrue(manager.getAttachment().getUri().getLastPathSegment().matches("capture\\d+\\.jpg"));

        final Intent video = pick(R.id.attachment_video, new Intent().setData(media("rec.mp4", 306175)));
        // 306176 is 307200 minus 1024, the MMS maximum less 1 KiB. The 306175-byte recording is
        // below it and is attached.
        assertEquals(306176L, video.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, 0));
        assertEquals(2, manager.getAttachment().getType());
        // A recording of exactly 306176 bytes is refused, so a size equal to the limit already
        // fails. The previous video stays attached.
        pick(R.id.attachment_video, new Intent().setData(media("rec2.mp4", 306176)));
        assertEquals("The video is too big to send", ShadowToast.getTextOfLatestToast());
        assertEquals("rec.mp4", manager.getAttachment().getUri().getLastPathSegment());
    }


    @Test
    public void previewOpensTheImageDoodlesAndRemoves() throws Exception {
        manager.onImageAttached(media("photo.jpg", 100));
        idle();
        // Tapping the icon of an image opens ViewImageFragment in the fragment container. Back
        // then pops it.
        preview(R.id.attachment_icon).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof ViewImageFragment);
        activity.onBackPressed();
        idle();

        preview(R.id.attachment_doodle).performClick();
        idle();
        // The drawing view's child at index 1 is the control that finishes the doodle. The asserts
        // below show the fragment closing and the attachment becoming a doodle_0_ file.
        final DrawingFragment drawing =
                (DrawingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        ((ViewGroup) drawing.getView()).getChildAt(1).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment));
        assertTrue(manager.getAttachment().getUri().getLastPathSegment().startsWith("doodle_0_"));

        preview(R.id.attachment_remove).performClick();
        idle();
        assertFalse(manager.hasAttachment());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.attachment_container)).getChildCount());
        // The string records every callback in order. The final "removed" comes from the remove
        // button.
        assertEquals("added replaced added removed ", events.toString());
    }


    @Test
    public void videoOpensAViewerAndGifsCannotBeDoodled() throws Exception {
        manager.onVideoAttached(media("clip.mp4", 100));
        idle();
        // A video preview hides the doodle button. Tapping its icon starts an ACTION_VIEW intent
        // with the video's MIME type instead of opening a fragment.
        assertEquals(View.GONE, preview(R.id.attachment_doodle).getVisibility());
        preview(R.id.attachment_icon).performClick();
        final Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());

        manager.onImageAttached(media("still.gif", 100));
        idle();
        // A GIF preview also hides the doodle button.
        assertEquals(View.GONE, preview(R.id.attachment_doodle).getVisibility());
    }


    @Test
    public void aNewScreenOfTheSameThreadKeepsTheAttachmentAndAnotherThreadDropsIt() throws Exception {
        manager.onImageAttached(media("kept.jpg", 100));
        // A new MainActivity with no thread id still shows the attachment, because the manager is
        // shared. One opened for thread 7 drops it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.attachment_container)).getChildCount());
        Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.EXTRA_THREAD_ID, 7L)).setup();
        assertFalse(manager.hasAttachment());
    }


    @Test
    public void slideshowHoldsTheAttachmentAndTheTextWhenGiven() throws Exception {
        manager.onImageAttached(media("slide.jpg", 100));
        // The result is one slide holding the image part, with "Hello" as its text part.
        final SlideshowModel slideshow = manager.convertToSlideShow("Hello");
        assertEquals(1, slideshow.size());
        assertEquals("image/jpeg", slideshow.get(0).get(0).getContentType());
        assertEquals("Hello", slideshow.get(0).getText().getText());
        // Empty text adds no text part, so the slide holds only the image.
        assertEquals(1, manager.convertToSlideShow("").get(0).size());
    }
}
