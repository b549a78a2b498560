/*
 * Binds the attachment menu's views from a given source into an AttachmentManager's
 * package-private fields, and connects six menu entries to the manager's click methods. inject
 * looks up every id, casts each view to the type of its field, and attaches the listeners. reset
 * clears the same fields, so the manager stops holding views from a layout it no longer uses.
 * inject must run before the manager touches any of these fields.
 */
package com.evvevan.messenger.ui.attachment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evvevan.messenger.R;

public class AttachmentManager$$ViewInjector<T extends AttachmentManager> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // attachmentMenu and divider are declared as plain View and are assigned directly; every later
    // field goes through castView to match its declared widget type. The description string names
    // the field, and the method where one is bound, for the failure message of a required lookup.
    view = finder.findRequiredView(source, R.id.attachment_menu, "field 'attachmentMenu'");
    target.attachmentMenu = view;
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.attachment_container, "field 'attachmentContainer'");
    target.attachmentContainer = finder.castView(view, R.id.attachment_container, "field 'attachmentContainer'");
    view = finder.findRequiredView(source, R.id.attachment_gallery, "field 'attachFromGallery' and method 'attachPicture'");
    target.attachFromGallery = finder.castView(view, R.id.attachment_gallery, "field 'attachFromGallery'");
    // ButterKnife's debouncing listener collapses a burst of rapid taps into one call, so a quick
    // double tap does not open two pickers or two fragments.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // target is the final parameter captured by the listener, so the click is forwarded to
          // the manager that was passed to inject.
          target.attachPicture();
        }
      });
    view = finder.findRequiredView(source, R.id.attachment_photo, "field 'attachTakePhoto' and method 'attachPhoto'");
    target.attachTakePhoto = finder.castView(view, R.id.attachment_photo, "field 'attachTakePhoto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.attachPhoto();
        }
      });
    view = finder.findRequiredView(source, R.id.attachment_video, "field 'attachTakeVideo' and method 'attachVideo'");
    target.attachTakeVideo = finder.castView(view, R.id.attachment_video, "field 'attachTakeVideo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.attachVideo();
        }
      });
    view = finder.findRequiredView(source, R.id.attachment_audio, "field 'attachRecordAudio' and method 'attachAudio'");
    target.attachRecordAudio = finder.castView(view, R.id.attachment_audio, "field 'attachRecordAudio'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.attachAudio();
        }
      });
    view = finder.findRequiredView(source, R.id.attachment_gif, "field 'attachGif' and method 'attachGif'");
    target.attachGif = finder.castView(view, R.id.attachment_gif, "field 'attachGif'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.attachGif();
        }
      });
    view = finder.findRequiredView(source, R.id.attachment_contact, "field 'attachContact' and method 'attachContact'");
    target.attachContact = finder.castView(view, R.id.attachment_contact, "field 'attachContact'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.attachContact();
        }
      });
    // The dictaphone and its time readout get no listeners here; the manager shows, hides and
    // configures them directly while recording.
    view = finder.findRequiredView(source, R.id.dictaphone, "field 'dictaphone'");
    target.dictaphone = finder.castView(view, R.id.dictaphone, "field 'dictaphone'");
    view = finder.findRequiredView(source, R.id.dictaphone_time_remaining, "field 'timeRemaining'");
    target.timeRemaining = finder.castView(view, R.id.dictaphone_time_remaining, "field 'timeRemaining'");
  }

  @Override public void reset(T target) {
    // reset nulls the same eleven fields that inject sets. The manager's animation end callbacks
    // check these fields for null before touching the layout.
    target.attachmentMenu = null;
    target.divider = null;
    target.attachmentContainer = null;
    target.attachFromGallery = null;
    target.attachTakePhoto = null;
    target.attachTakeVideo = null;
    target.attachRecordAudio = null;
    target.attachGif = null;
    target.attachContact = null;
    target.dictaphone = null;
    target.timeRemaining = null;
  }
}
