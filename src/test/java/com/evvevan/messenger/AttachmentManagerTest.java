package com.evvevan.messenger;

import static com.evvevan.messenger.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AttachmentManagerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AttachmentManager manager;
    private final StringBuilder events = new StringBuilder();

    @Before
    public void start() throws Exception {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.evvevan.messenger");
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        controller = TestSupport.startMain();
        activity = controller.get();
        manager = AttachmentManager.getInstance();
        manager.setListener(new AttachmentManager.OnAttachmentListener() {
            public void onAttachmentAdded() { events.append("added "); }
            public void onAttachmentRemoved() { events.append("removed "); }
            public void onAttachmentReplaced() { events.append("replaced "); }
        });
    }


    // Taps a menu button and answers the intent it started
    private Intent pick(int button, Intent result) {
        activity.findViewById(button).performClick();
        final Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        idle();
        return request;
    }


    private View preview(int id) {
        return ((ViewGroup) activity.findViewById(R.id.attachment_container)).getChildAt(0).findViewById(id);
    }


    @Test
    public void attachActionTogglesTheMenuAfterTheKeyboardGoes() {
        shadowOf(activity).clickMenuItem(R.id.action_attach);
        idle();
        assertTrue(manager.isShowing());
        shadowOf(activity).clickMenuItem(R.id.action_attach);
        idle();
        assertFalse(manager.isShowing());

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
        manager.onImageAttached(media("back.jpg", 10));
        shadowOf(activity).clickMenuItem(R.id.action_attach);
        idle();
        activity.onBackPressed();
        idle();
        assertFalse(manager.isShowing());
        assertTrue(manager.hasAttachment());
        activity.onBackPressed();
        assertFalse(manager.hasAttachment());
        assertTrue(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.action_attach);
        controller.pause().stop();
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.attachment_menu_height),
                activity.findViewById(R.id.attachment_menu).getLayoutParams().height);
    }


    @Test
    public void galleryAttachesByTypeAndSizeChecksGifsAndVideos() throws Exception {
        pick(R.id.attachment_gallery, new Intent().setData(media("big.gif", 400000)));
        assertEquals("The GIF is too big to send", ShadowToast.getTextOfLatestToast());
        assertFalse(manager.hasAttachment());
        pick(R.id.attachment_gallery, new Intent().setData(media("big.mp4", 400000)));
        assertEquals("The video is too big to send", ShadowToast.getTextOfLatestToast());
        assertFalse(manager.hasAttachment());
        pick(R.id.attachment_gallery, new Intent().setData(media("small.gif", 1000)));
        assertEquals(4, manager.getAttachment().getType());
        pick(R.id.attachment_gallery, new Intent().setData(media("small.mp4", 1000)));
        assertEquals(2, manager.getAttachment().getType());
        pick(R.id.attachment_gallery, new Intent().setData(media("big.jpg", 400000)));
        assertEquals(0, manager.getAttachment().getType());
        pick(R.id.attachment_gallery, new Intent());
        assertEquals("The file could not be found", ShadowToast.getTextOfLatestToast());
    }


    @Test
    public void photoIsRenamedWithTheTimeAndVideoKeepsTheSizeLimit() throws Exception {
        final File capture = MessageUtils.getCaptureFile(activity);
        new FileOutputStream(capture).close();
        pick(R.id.attachment_photo, null);
        assertFalse(capture.exists());
        assertTrue(manager.getAttachment().getUri().getLastPathSegment().matches("capture\\d+\\.jpg"));

        final Intent video = pick(R.id.attachment_video, new Intent().setData(media("rec.mp4", 306175)));
        assertEquals(306176L, video.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, 0));
        assertEquals(2, manager.getAttachment().getType());
        pick(R.id.attachment_video, new Intent().setData(media("rec2.mp4", 306176)));
        assertEquals("The video is too big to send", ShadowToast.getTextOfLatestToast());
        assertFalse(manager.hasAttachment());
    }


    @Test
    public void previewOpensTheImageDoodlesAndRemoves() throws Exception {
        manager.onImageAttached(media("photo.jpg", 100));
        idle();
        preview(R.id.attachment_icon).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof ViewImageFragment);
        activity.onBackPressed();
        idle();

        preview(R.id.attachment_doodle).performClick();
        idle();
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
        assertEquals("added replaced added removed ", events.toString());
    }


    @Test
    public void videoOpensAViewerAndGifsCannotBeDoodled() throws Exception {
        manager.onVideoAttached(media("clip.mp4", 100));
        idle();
        assertEquals(View.GONE, preview(R.id.attachment_doodle).getVisibility());
        preview(R.id.attachment_icon).performClick();
        final Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());

        manager.onImageAttached(media("still.gif", 100));
        idle();
        assertEquals(View.GONE, preview(R.id.attachment_doodle).getVisibility());
    }


    @Test
    public void aNewScreenOfTheSameThreadKeepsTheAttachmentAndAnotherThreadDropsIt() throws Exception {
        manager.onImageAttached(media("kept.jpg", 100));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.attachment_container)).getChildCount());
        Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.EXTRA_THREAD_ID, 7L)).setup();
        assertFalse(manager.hasAttachment());
    }


    @Test
    public void slideshowHoldsTheAttachmentAndTheTextWhenGiven() throws Exception {
        manager.onImageAttached(media("slide.jpg", 100));
        final SlideshowModel slideshow = manager.convertToSlideShow("Hello");
        assertEquals(1, slideshow.size());
        assertEquals("image/jpeg", slideshow.get(0).get(0).getContentType());
        assertEquals("Hello", slideshow.get(0).getText().getText());
        assertEquals(1, manager.convertToSlideShow("").get(0).size());
    }


    // A content:// Uri of a new file of the given size
    public static Uri media(String name, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(MediaProvider.folder(), name))) {
            out.write(new byte[size]);
        }
        return Uri.parse("content://media/" + name);
    }


    /**
     * The gallery and the media scanner: a file's type comes from its extension, its DATA path
     * ends in its name, and a scan leaves a file Uri as it is.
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
}
