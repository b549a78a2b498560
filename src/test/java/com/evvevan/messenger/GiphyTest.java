package com.evvevan.messenger;

import static com.evvevan.messenger.TestSupport.idle;
import static com.evvevan.messenger.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evvevan.messenger.giphy.model.GiphyItem;
import com.evvevan.messenger.ui.MainActivity;
import com.evvevan.messenger.ui.attachment.AttachmentManager;
import com.evvevan.messenger.ui.fragment.GiphyCategoriesFragment;
import com.giphy.standin.GiphyStandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GiphyTest {
    private final GiphyStandInServer server = new GiphyStandInServer(new File("stubs/giphy"));
    private ListView list;

    /**
     * The empty constructor declares Exception so that the server field's initializer may throw
     * one.
     */
    public GiphyTest() throws Exception {
    }


    @After
    public void stop() {
        server.stop();
    }


    // Attach, GIF, and a tap on a category
    private void openCategory(int position) throws Exception {
        final MainActivity activity = TestSupport.startMain().get();
        TestSupport.pointGiphyAt(server);
        shadowOf(activity).clickMenuItem(R.id.action_attach);
        activity.findViewById(R.id.attachment_gif).performClick();
        idle();
        list = ((GiphyCategoriesFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment)).getListView();
        final ListAdapter categories = list.getAdapter();
        shadowOf(list).performItemClick(position);
        // The category's items arrive asynchronously and replace the adapter. Comparing identity
        // with the categories adapter detects the swap.
        waitFor(() -> list.getAdapter() != categories);
    }


    @Test
    public void aPickedGifIsDownloadedOnceAndAttached() throws Exception {
        openCategory(0);
        final GiphyItem dance = (GiphyItem) list.getItemAtPosition(0);
        assertEquals("happy-dance", dance.toString());
        assertEquals(2, list.getCount());
        shadowOf(list).performItemClick(0);
        final AttachmentManager manager = AttachmentManager.getInstance();
        // The download finishes off the main thread, so the attachment is polled rather than read
        // at once.
        waitFor(manager::hasAttachment);
        assertEquals(4, manager.getAttachment().getType());
        final Uri gif = manager.getAttachment().getUri();
        assertEquals("_media_happy-dance.gif", gif.getLastPathSegment());
        // The saved file's length must equal the stubbed GIF's 99 bytes, showing the whole
        // response was written.
        assertEquals(99, new File(gif.getPath()).length());
        // The picker fragment is gone once a GIF is picked.
        assertNull(((MainActivity) list.getContext()).getSupportFragmentManager().findFragmentById(R.id.fragment));

        // Ignored while an attachment exists; the file is reused once the server is gone
        manager.onGiphyAttached((GiphyItem) list.getAdapter().getItem(1));
        idle();
        assertEquals(gif, manager.getAttachment().getUri());
        server.stop();
        // The attachment is cleared first, because onGiphyAttached is ignored while one exists.
        manager.clear();
        manager.onGiphyAttached(dance);
        waitFor(manager::hasAttachment);
        assertEquals(gif, manager.getAttachment().getUri());
    }


    @Test
    public void aCategoryWithoutGifsListsNone() throws Exception {
        // In the stubs, the category at position 3 holds no GIFs.
        openCategory(3);
        assertEquals(0, list.getCount());
    }
}
