/*
 * Robolectric tests of contact-card attachments. Each test registers TestSupport.Provider as the
 * contacts provider before starting a fresh activity, so the contacts seen are Ann (id 1, with a
 * photo) and Bob (id 2). Attachments come from the contact picker, or from onVCardAttached with
 * contact ids or a .vcf file Uri. attached() waits for both the manager's attachment and exactly
 * one preview view in the container before the name and photo are read.
 */
package com.evvevan.messenger;

import static com.evvevan.messenger.TestSupport.idle;
import static com.evvevan.messenger.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevan.messenger.ui.MainActivity;
import com.evvevan.messenger.ui.attachment.AttachmentManager;
import com.evvevan.messenger.ui.fragment.ContactsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VCardTest {
    private MainActivity activity;
    private AttachmentManager manager;

    @Before
    public void start() throws Exception {
        // The provider is registered before startMain so that contact queries made by the activity
        // reach it.
        Robolectric.setupContentProvider(TestSupport.Provider.class, "com.android.contacts");
        activity = TestSupport.startMain().get();
        manager = AttachmentManager.getInstance();
    }


    private void attached() throws InterruptedException {
        waitFor(() -> manager.hasAttachment()
                && ((android.view.ViewGroup) activity.findViewById(R.id.attachment_container)).getChildCount() == 1);
    }


    private String name() {
        return ((TextView) activity.findViewById(R.id.vcard_name)).getText().toString();
    }


    private ImageView photo() {
        return (ImageView) activity.findViewById(R.id.person);
    }


    @Test
    public void aPickedContactIsAttachedWithNameAndRoundPhoto() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_attach);
        activity.findViewById(R.id.attachment_contact).performClick();
        idle();
        final ListView list = ((ContactsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment)).getListView();
        assertEquals(2, list.getCount());
        shadowOf(list).performItemClick(0);
        attached();
        assertEquals(5, manager.getAttachment().getType());
        assertEquals("Ann", name());
        assertNotNull(photo().getDrawable());
        // The contact picker fragment is removed once a contact is picked.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment));

        // Ignored while an attachment exists
        manager.onVCardAttached("2");
        // After idling, the name still reads Ann, so the second call changed nothing.
        idle();
        assertEquals("Ann", name());
    }


    @Test
    public void severalContactsGiveOneFileWithTheirNamesAndNoPhoto() throws Exception {
        // Two ids give one card. The names are joined with ", " and the photo view is hidden.
        manager.onVCardAttached("1", "2");
        attached();
        assertEquals("Ann, Bob", name());
        assertEquals(View.GONE, photo().getVisibility());
    }


    @Test
    public void aContactWithoutPhotoShowsNone() throws Exception {
        manager.onVCardAttached("2");
        attached();
        assertEquals("Bob", name());
        // Bob has no photo row, so the view stays but holds no drawable.
        assertNull(photo().getDrawable());
    }


    @Test
    public void aVcfFileIsAttached() throws Exception {
        final File vcf = new File(activity.getFilesDir(), "card.vcf");
        try (FileOutputStream out = new FileOutputStream(vcf)) {
            // The FN value is folded: a CRLF followed by a space continues the line. Unfolding
            // drops both, which gives "CyRay".
            out.write("BEGIN:VCARD\r\nVERSION:3.0\r\nFN;CHARSET=UTF-8:Cy\r\n Ray\r\nEND:VCARD\r\n".getBytes("UTF-8"));
        }
        manager.onVCardAttached(Uri.fromFile(vcf));
        attached();
        assertEquals("CyRay", name());
    }
}
