/*
 * Holds one process-wide manager for the conversation screen's attachment menu and the single
 * pending MMS attachment. init creates the manager or rebinds it to a new root view and thread.
 * The menu clicks start pickers, the recorder or fragments, and the result callbacks build an
 * Attachment, check its size where needed, and pass it to onAttachmentAdded, which draws the
 * preview row and notifies the listener. One shared animator drives the menu and preview height
 * animations, and flags track keyboard, deferred-show and recording state. convertToSlideShow
 * turns the attachment plus the typed text into a one-slide MMS slideshow.
 */
package com.evvevan.messenger.ui.attachment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.devspark.robototextview.widget.RobotoTextView;
import com.google.android.mms.ContentType;
import com.myandroid.mms.MmsConfig;
import com.myandroid.mms.model.SlideModel;
import com.myandroid.mms.model.SlideshowModel;
import com.myandroid.mms.model.TextModel;
import com.myandroid.mms.model.VcardModel;
import com.myandroid.mms.transaction.MessagingNotification;
import com.myandroid.mms.ui.MessageUtils;
import com.myandroid.mms.util.VCardManager;
import com.evvevan.messenger.R;
import com.evvevan.messenger.giphy.model.GiphyItem;
import com.evvevan.messenger.ui.emoji.SizeNotifierRelativeLayout;
import com.evvevan.messenger.ui.fragment.ContactsFragment;
import com.evvevan.messenger.ui.fragment.DrawingFragment;
import com.evvevan.messenger.ui.fragment.GiphyCategoriesFragment;
import com.evvevan.messenger.ui.fragment.ViewImageFragment;
import com.evvevan.messenger.ui.view.AudioPlayer;
import com.evvevan.messenger.ui.view.Dictaphone;
import com.evvevan.messenger.util.Animators;
import com.evvevan.messenger.util.library.Fragments;
import com.evvevan.messenger.util.library.L;
import com.evvevan.messenger.util.library.Res;
import com.evvevan.messenger.util.library.Toasts;
import com.evvevan.messenger.util.library.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class AttachmentManager implements SizeNotifierRelativeLayout.OnSizeChangeListener {
	public interface OnAttachmentListener {
		void onAttachmentAdded();
		
		void onAttachmentRemoved();
		
		void onAttachmentReplaced();
	}

	/**
	 * The only instance; being static, it outlives any single activity, which is why init rebinds
	 * context and views instead of constructing again.
	 */
	private static AttachmentManager instance;

	private FragmentActivity context;
	
	private OnAttachmentListener listener;
	
	private Attachment attachment;
	private long threadId;
	
	/**
	 * Set by show when the keyboard is up; the next onSizeChanged consumes it and shows the menu
	 * without animation.
	 */
	private boolean needToShow = false;
	private boolean isKeyboardVisible = false;
	private boolean isAudioRecording = false;
	
	/**
	 * The most recent height animation, whether for the menu or for the preview. Most callers end
	 * a running one first, so its end listener applies the final layout before a new animation
	 * starts.
	 */
	private Animator animator;
	
	@InjectView(R.id.attachment_menu)
	View attachmentMenu;
	@InjectView(R.id.attachment_gallery)
	RobotoTextView attachFromGallery;
	@InjectView(R.id.attachment_photo)
	RobotoTextView attachTakePhoto;
	@InjectView(R.id.attachment_video)
	RobotoTextView attachTakeVideo;
	@InjectView(R.id.attachment_audio)
	RobotoTextView attachRecordAudio;
	@InjectView(R.id.attachment_gif)
	RobotoTextView attachGif;
	@InjectView(R.id.attachment_contact)
	RobotoTextView attachContact;
	@InjectView(R.id.attachment_container)
	LinearLayout attachmentContainer;
	
	@InjectView(R.id.divider)
	View divider;
	
	@InjectView(R.id.dictaphone)
	Dictaphone dictaphone;
	
	@InjectView(R.id.dictaphone_time_remaining)
	TextView timeRemaining;
	
	private AttachmentManager(long threadId, @NonNull final ViewGroup root, @NonNull final FragmentActivity context) {
		super();
		this.threadId = threadId;
		this.context = context;
		updateLinks(root);
	}
	

	public static AttachmentManager getInstance() {
		return instance;
	}

	/**
	 * Later calls reuse the existing instance, so a pending attachment for the same thread
	 * survives when a new activity or layout is bound.
	 */
	public static AttachmentManager init(long threadId, @NonNull final ViewGroup root, @NonNull final FragmentActivity context) {
		if (instance == null) {
			instance = new AttachmentManager(threadId, root, context);
		} else {
			instance.reInitialize(threadId, root, context);
		}
		return instance;
	}

	private void reInitialize(long threadId, @NonNull final ViewGroup root, @NonNull final FragmentActivity context) {
		// Switching threads drops both the preview row and the attachment. Staying on the same
		// thread keeps the attachment, so syncAttachments can redraw it in the new layout.
		if (this.threadId != threadId) {
			attachmentContainer.removeAllViews();
			attachment = null;
		}
		this.threadId = threadId;
		this.context = context;
		updateLinks(root);
	}

	private void updateLinks(View root) {
		// Injection replaces every view field with views from the new root; the typeface and
		// divider visibility are applied again because these are fresh views.
		ButterKnife.inject(this, root);
		setTypeface(AttachmentFontsConfig.ITEM_TITLE, attachFromGallery, attachTakePhoto, attachTakeVideo, attachRecordAudio, attachGif, attachContact);
		divider.setVisibility(View.VISIBLE);
		// If a recording was in progress when the views were rebound, the new buttons are hidden
		// and the dictaphone is shown so the UI matches the flag.
		if (isAudioRecording) {
			hideButtons();
			showDictaphone();
		}
	}
	
	private void setTypeface(Typeface typeface, TextView ...textViews) {
		for (TextView textView : textViews) {
			textView.setTypeface(typeface);
		}
	}
	
	public void setAttachment(@NonNull Attachment attachment) {
		this.attachment = attachment;
	}
	
	/**
	 * Redraws the preview only when an attachment exists but the container is empty, as after init
	 * rebinds to a fresh layout for the same thread.
	 */
	public void syncAttachments() {
		if (attachment != null && attachmentContainer != null && attachmentContainer.getChildCount() == 0) {
			onAttachmentAdded();
		}
	}
	
	public void setListener(OnAttachmentListener listener) {
		this.listener = listener;
	}

	public boolean onBackPressed() {
		// Visibility is read before anything else, because ending a running hide animation sets
		// the menu to GONE. Traces: if the menu was visible while recording, recording stops and
		// false is returned. If the menu was visible without recording, it animates away and false
		// is returned. If the menu was hidden, the attachment is cleared and true is returned.
		boolean isShowing = isShowing();
		if (animator != null && animator.isRunning()) {
			animator.end();
		}
		if (isAudioRecording) {
			isAudioRecording = false;
			dictaphone.stopRecording();
			dictaphone.setVisibility(View.INVISIBLE);
			timeRemaining.setVisibility(View.INVISIBLE);
			showButtons();
		} else {
			animateHide();
		}
		if (!isShowing) {
			clear();
		}
		return !isShowing;
	}
	
	public void onStop() {
		if (animator != null && animator.isRunning()) {
			animator.end();
		}
	}
	
	@OnClick(R.id.attachment_gallery)
	public void attachPicture() {
		// The numeric argument is the request code the activity result will carry; the gallery
		// result is handled by onGalleryPicked.
		MessageUtils.selectImageOrVideo(context, 21);
	}
	
	@OnClick(R.id.attachment_photo)
	public void attachPhoto() {
		MessageUtils.capturePicture(context, 22);
	}
	
	@OnClick(R.id.attachment_video)
	public void attachVideo() {
		// The recording limit is the same value checkAttachmentSize enforces, so a recorded video
		// should not exceed it.
		MessageUtils.recordVideo(context, 23, getMaxAttachmentSize());
	}
	
	@OnClick(R.id.attachment_audio)
	public void attachAudio() {
		// The recording state is kept here so updateLinks can restore the dictaphone after a
		// rebind, and onBackPressed can cancel the recording.
		isAudioRecording = true;
		hideButtons();
		showDictaphone();
	}
	
	@OnClick(R.id.attachment_gif)
	public void attachGif() {
		Fragments.replace(
				context.getSupportFragmentManager(), R.id.fragment, new GiphyCategoriesFragment(), null,
				-42, R.anim.slide_in_right, R.anim.slide_out_left,
				R.anim.slide_in_left, R.anim.slide_out_right, true,
				"giphy_back_stack");
	}
	
	@OnClick(R.id.attachment_contact)
	public void attachContact() {
		Bundle args = new Bundle();
		args.putBoolean("arg_select_to_attach", true);
		Fragments.replace(
				context.getSupportFragmentManager(), R.id.fragment, ContactsFragment.newInstance(args), null,
				R.anim.slide_in_right, R.anim.slide_out_left,
				R.anim.slide_in_left, R.anim.slide_out_right, true);
	}
	
	public void editImage() {
		// The listener hears of a replacement before the drawing screen opens. attachment must be
		// non-null here, since its URI is passed to DrawingFragment.
		if (listener != null) {
			listener.onAttachmentReplaced();
		}
		Fragments.replace(
				context.getSupportFragmentManager(), R.id.fragment, DrawingFragment.newInstance(threadId, attachment.getUri()), null,
				R.anim.slide_in_right, R.anim.slide_out_left,
				R.anim.slide_in_left, R.anim.slide_out_right, true);
	}

	public void onGalleryPicked(final Uri uri) {
		// The branch is chosen by the MIME type from the content resolver. An image whose resolved
		// path ends in ".gif" becomes type 4 and gets a size check; other images become type 0
		// with no size check. Any other MIME type, including null, is ignored.
		final String mime = Utils.getApp().getContentResolver().getType(uri);
		if (ContentType.isImageType(mime)) {
			final String filePath = getFilePathFromUri(uri);
			if (!TextUtils.isEmpty(filePath) && filePath.endsWith(".gif")) {
				onGifImageAttached(uri);
			} else {
				onImageAttached(uri);
			}
		} else if (ContentType.isVideoType(mime)) {
			onVideoAttached(uri);
		}
	}
	
	// attachment types: 0 image, 1 audio, 2 video, 4 gif image, 5 vCard
	public void onImageAttached(final Uri uri) {
		if (uri == null) {
			Toasts.showLong(Res.getString(R.string.toast_uri_null));
		} else {
			attachment = new Attachment(0);
			attachment.setUri(uri);
			onAttachmentAdded();
		}
	}
	
	public void onPhotoTaken(final File file) {
		if (file != null && file.exists()) {
			final String fileName = file.getName();
			// A timestamp is inserted before the extension; for example, "photo.jpg" at time 12345
			// is renamed to "photo12345.jpg". If the rename fails, the original file is attached.
			final int i = fileName.lastIndexOf(".");
			
			final String name = fileName.substring(0, i);// без расширения
			final String ext = fileName.substring(i);
			final String newName = file.getParent() + "/" + 
					name + String.valueOf(System.currentTimeMillis()) +
					ext;
			
			final File newFile = new File(newName);
			final Uri uri;
	        if (file.renameTo(newFile)) {
	        	uri = Uri.fromFile(newFile);
	        }else{
	        	uri = Uri.fromFile(file);
	        }
	        attachment = new Attachment(0);
			attachment.setUri(uri);
			onAttachmentAdded();
		} else {
			Toasts.showLong(Res.getString(R.string.toast_uri_null));
		}
	}
	
	public void onVideoAttached(final Uri uri) {
		if (uri == null) {
			Toasts.showLong(Res.getString(R.string.toast_uri_null));
		} else {
			// A video that is too big leaves the previous attachment in place.
			final Attachment previous = attachment;
			attachment = new Attachment(2);
			attachment.setUri(uri);
			if (checkAttachmentSize()) {
				onAttachmentAdded();
			} else {
				Toasts.showShort(Res.getString(R.string.toast_attachment_video_too_big));
				attachment = previous;
			}
		}
	}
	
	public void onAudioRecorded(@Nullable final Uri uri) {
		if (uri != null) {
			// The dictaphone is dismissed before the size check, so even an over-limit recording
			// returns the menu to its buttons. A null URI changes nothing and leaves recording
			// state as it is.
			isAudioRecording = false;
			dictaphone.setVisibility(View.INVISIBLE);
			timeRemaining.setVisibility(View.INVISIBLE);
			showButtons();
			final Attachment previous = attachment;
			attachment = new Attachment(1);
			attachment.setUri(uri);
			if (checkAttachmentSize()) {
				onAttachmentAdded();
			} else {
				Toasts.showShort(Res.getString(R.string.toast_attachment_audio_too_big));
				attachment = previous;
			}
		}
	}

	public void onGiphyAttached(@NonNull GiphyItem gifItem) {
		// Giphy and both vCard entry points do nothing while an attachment exists, unlike the
		// gallery, photo and video paths, which replace it.
		if (attachment == null) {
			getGifFromUrl(gifItem.getUrlForMms());
		}
	}
	
	public void onVCardAttached(@NonNull String... ids) {
		if (attachment == null) {
			setupVCardAttachment(ids);
		}
	}

	public void onVCardAttached(@NonNull Uri filePath) {
		if (attachment == null) {
			attachment = new Attachment(5);
			attachment.setUri(filePath);
			onAttachmentAdded();
		}
	}
	
	private void onGifImageAttached(final Uri uri) {
		if (uri == null) {
			Toasts.showLong(Res.getString(R.string.toast_uri_null));
		} else {
			final Attachment previous = attachment;
			attachment = new Attachment(4);
			attachment.setUri(uri);
			if (checkAttachmentSize()) {
				onAttachmentAdded();
			} else {
				Toasts.showShort(Res.getString(R.string.toast_attachment_gif_image_too_big));
				attachment = previous;
			}
		}
	}
	
	/**
	 * Rebuilds the whole preview: the menu is hidden, the container is emptied, and one row is
	 * inflated for the current attachment. Type 1 gets an audio player, type 5 gets a contact
	 * card, and every other type gets a clickable thumbnail. The container therefore never holds
	 * more than one row.
	 */
	private void onAttachmentAdded() {
		hide();
		attachmentContainer.removeAllViews();
		
		final View view = context.getLayoutInflater().inflate(R.layout.item_attachment, attachmentContainer, false);
		final ImageView thumbnail = view.findViewById(R.id.attachment_icon);
		final View audioView = view.findViewById(R.id.audio_view);
		final View vCardView = view.findViewById(R.id.vcard_view);
		final ImageButton remove = view.findViewById(R.id.attachment_remove);
		final ImageButton editImage = view.findViewById(R.id.attachment_doodle);
		
		if (attachment.getType() == 1) {
			
			thumbnail.setVisibility(View.GONE);
			audioView.setVisibility(View.VISIBLE);
			
			final View play = audioView.findViewById(R.id.play_audio_button);
			play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Click handlers read the attachment field when clicked, not the attachment
					// that existed when the row was built.
					AudioPlayer.play(attachment.getUri(), audioView);
				}
			});
			AudioPlayer.checkAndResume(attachment.getUri(), audioView);
			final TextView time = audioView.findViewById(R.id.timer_text);
			time.setText(AudioPlayer.getAudioFileDuration(attachment.getUri()));
		} else if (attachment.getType() == 5) {
			
			thumbnail.setVisibility(View.GONE);
			vCardView.setVisibility(View.VISIBLE);
			
			// If the model is null, the vCard view stays visible but shows neither a name nor an
			// image.
			final VcardModel vCardModel = (VcardModel) attachment.toMmsModel(context);
			if (vCardModel != null) {
				final RobotoTextView message = vCardView.findViewById(R.id.vcard_name);
				final ImageView imageView = vCardView.findViewById(R.id.person);
				message.setText(vCardModel.getFormattedMessage());
				if (vCardModel.isMultipleContacts()) {
					imageView.setVisibility(View.GONE);
				} else {
					final byte[] data = vCardModel.getContactImage();
					if (data != null) {
						L.d("Set vCard image");
						Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						bitmap = MessagingNotification.transformToCircle(bitmap, 0, 0, true);
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		} else {
			
			thumbnail.setVisibility(View.VISIBLE);
			audioView.setVisibility(View.GONE);
			
			thumbnail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Images (type 0) and gifs (type 4) open in the in-app viewer; other thumbnail
					// types, such as video, go to an external view intent.
					if (attachment.getType() != 0 && attachment.getType() != 4) {
						attachment.sendViewIntent(context);
					} else {
						Fragments.replace(
								context.getSupportFragmentManager(), R.id.fragment, ViewImageFragment.newInstance(attachment.getUri()), null,
								R.anim.slide_in_right, R.anim.slide_out_left,
								R.anim.slide_in_left, R.anim.slide_out_right, true);
					}
				}
			});
			
			attachment.createThumbnail(thumbnail);
		}
		remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Audio playback is released before the row starts shrinking, so a removed
				// recording does not keep playing.
				if (attachment.getType() == 1) {
					AudioPlayer.release(attachment.getUri());
				}
				if (animator != null && animator.isRunning()) {
					animator.end();
				}
				animateRemoveAttachment(view);
			}
		});
		// The doodle button appears only for type 0 with a resolvable path not ending in "gif"; a
		// URI that resolves to null gets no edit button.
		if (attachment.getType() == 0) {
			final String filePath = getFilePathFromUri(attachment.getUri());
			if (filePath != null && !filePath.trim().endsWith("gif")) {
				editImage.setVisibility(View.VISIBLE);
				editImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (attachment.getType() == 0) {
							editImage();
						}
					}
				});
			}
		}
		attachmentContainer.addView(view);
		
		// Only the first display animates. The wasAnimated flag stays on the attachment, so
		// redraws from syncAttachments or a reselection appear at once.
		if (!attachment.wasAnimated()) {
			// The container stays GONE during the delay so the row does not flash at full height
			// before the animation grows it from 0.
			attachmentContainer.setVisibility(View.GONE);
			Utils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					animateAddAttachment(view);
				}
			}, Res.getInt(R.integer.attachment_menu_delay));
			attachment.setWasAnimated(true);
		} else {
			attachmentContainer.setVisibility(View.VISIBLE);
		}
		if (listener != null) {
			listener.onAttachmentAdded();
		}
	}
	
	// анимация добавления аттачмента
	private void animateAddAttachment(final View view) {
		attachmentContainer.setVisibility(View.VISIBLE);
		
		final Point p = new Point();
		context.getWindowManager().getDefaultDisplay().getSize(p);
		
		final int height = Res.getDimensionPixelSize(R.dimen.attachment_thumbnail_max_height)
				+ Res.getDimensionPixelSize(R.dimen.attachment_thumbnail_vertical_margin);
		attachmentContainer.measure(p.x, height);
		// The container is measured so the new row has a height to animate to. If that height is
		// 0, no animation runs and the container stays visible at its current layout height.
		final int contentHeight = view.getMeasuredHeight();
		if (contentHeight > 0) {
			animator = Animators.height(
					attachmentContainer, 0, contentHeight, Res.getInt(R.integer.attachment_thumbnail), 0, new AnimatorListenerAdapter(){
						@Override
						public void onAnimationEnd(Animator animation) {
							if (attachmentContainer != null) {
								final ViewGroup.LayoutParams params = attachmentContainer.getLayoutParams();
								// Once the row has grown, the height is reset to WRAP_CONTENT so
								// later content changes resize the container normally.
								params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
								attachmentContainer.setLayoutParams(params);
							}
						}
					});
			animator.start();
		}
	}
	
	// анимация удаления аттачмента
	private void animateRemoveAttachment(final View view) {
		// The row shrinks from its current height to 0. The view, attachment and listener are
		// updated only at the end, so hasAttachment stays true while the row is shrinking.
		animator = Animators.height(
				attachmentContainer, attachmentContainer.getHeight(), 0, Res.getInt(R.integer.attachment_thumbnail), 0, new AnimatorListenerAdapter(){
					@Override
					public void onAnimationEnd(Animator animation) {
						// If the views were reset before the animation ends, the attachment is
						// kept and no removal is reported.
						if (attachmentContainer != null) {
							attachmentContainer.removeView(view);
							attachmentContainer.setVisibility(View.GONE);
							
							final ViewGroup.LayoutParams params = attachmentContainer.getLayoutParams();
							params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							attachmentContainer.setLayoutParams(params);
							
							attachment = null;
							if (listener != null) {
								listener.onAttachmentRemoved();
							}
						}
					}
				});
		animator.start();
	}
	
	public void clear() {
		// Unlike the animated removal, this does not notify the listener and does not release
		// audio playback.
		attachmentContainer.removeAllViews();
		attachment = null;
	}
	
	private boolean checkAttachmentSize() {
		// The comparison is strict against the message limit minus 1024 bytes. For a 307200-byte
		// limit, the cap is 306176, so a 306176-byte attachment is rejected and a 306175-byte one
		// passes.
		return attachment.getSize() < getMaxAttachmentSize();
	}

	private long getMaxAttachmentSize() {
		return MmsConfig.getMaxMessageSize()-1024;
	}
	
	public SlideshowModel convertToSlideShow(String text) {
		// Requires a non-null attachment. The slideshow always has exactly one slide, holding the
		// attachment's MMS model and, when text is non-empty, a text part.
		final SlideshowModel slideshow = SlideshowModel.createNew(context);
		
		final SlideModel slide = new SlideModel(slideshow);
		slideshow.add(slide);
		
		slide.add(attachment.toMmsModel(context));
		
		if (!TextUtils.isEmpty(text)) {
			syncTextToSlideshow(slideshow, text);
		}
		return slideshow;
	}
	
	private void syncTextToSlideshow(SlideshowModel slideshow, String text) {
		// Only a single-slide slideshow receives text, which is what convertToSlideShow always
		// builds.
		if (slideshow == null || slideshow.size() != 1) {
			return;
		}
		
		final SlideModel slide = slideshow.get(0);
		
		final TextModel textModel;
        if (!slide.hasText()) {
        	// A missing text part is created in the layout's text region; an existing one has its
        	// text overwritten.
        	textModel = new TextModel(context, "text/plain", "text_0.txt", slideshow.getLayout().getTextRegion());
            slide.add(textModel);
        } else {
        	textModel = slide.getText();
        }
        textModel.setText(text);
	}
	
	public void show(boolean animate) {
		if (attachmentMenu != null) {
			// While the keyboard is up, showing is deferred. The keyboard is hidden, and
			// onSizeChanged shows the menu without animation. Otherwise the menu grows from 0 to
			// its dimension height, and that exact height is fixed when the animation ends.
			if (isKeyboardVisible) {
				needToShow = true;
				Utils.hideKeyboard(attachmentMenu);
			} else {
				if (animator != null && animator.isRunning()) {
					animator.end();
				}
				if (animate) {
					animator = Animators.height(
							attachmentMenu, 0, Res.getDimensionPixelSize(R.dimen.attachment_menu_height), Res.getInt(R.integer.attachment_menu), 0, new AnimatorListenerAdapter(){
								@Override
								public void onAnimationStart(Animator animation) {
									attachmentMenu.setVisibility(View.VISIBLE);
								}
								
								@Override
								public void onAnimationEnd(Animator animation) {
									if (attachmentMenu != null) {
										final ViewGroup.LayoutParams params = attachmentMenu.getLayoutParams();
										params.height = Res.getDimensionPixelSize(R.dimen.attachment_menu_height);
										attachmentMenu.setLayoutParams(params);
									}
								}
							});
					animator.start();
				} else {
					attachmentMenu.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	public void hide() {
		attachmentMenu.setVisibility(View.GONE);
	}
	
	public void animateHide() {
		if (animator != null && animator.isRunning()) {
			animator.end();
		}
		
		// Always animates from the full menu height, even if the menu is already hidden. At the
		// end the menu is set to GONE and its height is restored, so the next unanimated show
		// appears at full size.
		animator = Animators.height(attachmentMenu,
				Res.getDimensionPixelSize(R.dimen.attachment_menu_height), 0, Res.getInt(R.integer.attachment_menu), 0, new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (attachmentMenu != null) {
						attachmentMenu.setVisibility(View.GONE);
						final ViewGroup.LayoutParams params = attachmentMenu.getLayoutParams();
						params.height = Res.getDimensionPixelSize(R.dimen.attachment_menu_height);
						attachmentMenu.setLayoutParams(params);
					}
				}
			});
		
		animator.start();
	}
	
	public boolean isShowing() {
		// Based on visibility alone; during a show animation the menu counts as showing from the
		// animation's start.
		return attachmentMenu.getVisibility() == View.VISIBLE;
	}
	
	public boolean hasAttachment() {
		return attachment != null;
	}

	@Override
	public void onSizeChanged(int keyboardHeight) {
		// A keyboard that appears hides a visible menu unless a deferred show is pending. Trace:
		// show while the keyboard is up sets needToShow; then onSizeChanged(0) clears the keyboard
		// flag, skips the hide, and calls show(false), so the menu appears.
		isKeyboardVisible = keyboardHeight > 0;
		if (isKeyboardVisible && isShowing() && !needToShow) {
			hide();
		}
		if (needToShow) {
			needToShow = false;
			show(false);
		}
	}
	
	private void hideButtons() {
		// INVISIBLE keeps each button's space in the layout, so the menu does not change size
		// while the dictaphone is shown.
		attachFromGallery.setVisibility(View.INVISIBLE);
		attachTakePhoto.setVisibility(View.INVISIBLE);
		attachTakeVideo.setVisibility(View.INVISIBLE);
		attachRecordAudio.setVisibility(View.INVISIBLE);
		attachGif.setVisibility(View.INVISIBLE);
		attachContact.setVisibility(View.INVISIBLE);
	}
	
	private void showButtons() {
		attachFromGallery.setVisibility(View.VISIBLE);
		attachTakePhoto.setVisibility(View.VISIBLE);
		attachTakeVideo.setVisibility(View.VISIBLE);
		attachRecordAudio.setVisibility(View.VISIBLE);
		attachGif.setVisibility(View.VISIBLE);
		attachContact.setVisibility(View.VISIBLE);
	}
	
	private void showDictaphone() {
		// The dictaphone receives the same limit used by the size checks, together with the view
		// it updates with the remaining time.
		if (dictaphone != null && timeRemaining != null) {
			dictaphone.setVisibility(View.VISIBLE);
			timeRemaining.setVisibility(View.VISIBLE);
			dictaphone.setMaxSize(getMaxAttachmentSize());
			dictaphone.setTimeRemainingTextView(timeRemaining);
		}
	}
	
	private void getGifFromUrl(final String url) {
		// The download runs on a worker thread into the app's external files directory. The file
		// name is the URL path with slashes replaced; for example, "/media/abc/giphy.gif" becomes
		// "_media_abc_giphy.gif". An existing file is reused without downloading, and no size
		// check is made.
		new Thread(new Runnable() {
			@Override
			public void run() {
				BufferedInputStream is = null;
		        FileOutputStream fos = null;
		        File file = null;
				try {
					final URL link = new URL(url);
					final String filePath = link.getPath().replace('/', '_');
					
					file = new File(context.getExternalFilesDir(null), filePath);
					
					if (!file.exists()) {
						is = new BufferedInputStream(link.openStream());
						
						final byte[] buffer = new byte[1024];
						
						int bytesRead = 0;
						 
						fos = new FileOutputStream(file);
						
						// The copy continues until read returns 0 or -1, writing only the bytes
						// actually read.
						while ((bytesRead = is.read(buffer)) > 0) {
							fos.write(buffer, 0, bytesRead);
						}
					}
				} catch (Exception e) {
					if (file != null) {
						// A failed download deletes the partial file, so the exists check below
						// passes only for a complete or previously stored file.
						file.delete();
					}
					L.e(e);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {}
					}
				}
				
				if (file != null && file.exists()) {
					final Uri uri = Uri.fromFile(file);
					// The attachment is assigned on the worker thread, and the preview is then
					// drawn on the UI thread.
					attachment = new Attachment(4);
					attachment.setUri(uri);
					
					Utils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onAttachmentAdded();
						}
					});
				}
			}
		}).start();
	}
	
	private void setupVCardAttachment(final String ...ids) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// The vCard is built from the contact ids on a worker thread, and the preview is
				// then drawn on the UI thread.
				final Uri uri = VCardManager.createVCardFromContacts(ids);
				attachment = new Attachment(5);
				attachment.setUri(uri);
				
				Utils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onAttachmentAdded();
					}
				});
			}
		}).start();
	}

	@Nullable
	public static String getFilePathFromUri(@NonNull final Uri uri) {
		// Content URIs are resolved through MediaStore; any other scheme, such as file, returns
		// the URI's own path.
		if ("content".equals(uri.getScheme())) {
			return Utils.hasKitKat() ? getRealPathFromURI_API19(Utils.getApp(), uri) : getRealPathFromURI_API11to18(Utils.getApp(), uri);
		} else {
			return uri.getPath();
		}
	}

	@SuppressLint("NewApi")
	private static String getRealPathFromURI_API19(final Context context, final Uri contentUri) {
		String filePath = "";
		// A document id of the form "image:42" is split at the colon, and "42" is looked up by _ID
		// in the external images table.
		if (DocumentsContract.isDocumentUri(context, contentUri) && DocumentsContract.getDocumentId(contentUri).contains(":")) {
			final String wholeID = DocumentsContract.getDocumentId(contentUri);
			// Split at colon, use second item in the array
			final String id = wholeID.split(":")[1];
			final String[] column = {MediaStore.Images.Media.DATA};
			// where id is equal to
			final String sel = MediaStore.Images.Media._ID + "=?";
			final Cursor cursor = context.getContentResolver().
					query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{ id }, null);
			int columnIndex = cursor.getColumnIndex(column[0]);
			// A missing row or column leaves the empty string here, while the other resolver
			// returns null in that case.
			if (cursor.moveToFirst() && columnIndex >= 0) {
				filePath = cursor.getString(columnIndex);
			}
			cursor.close();
		} else {
			filePath = getRealPathFromURI_API11to18(context, contentUri);
		}
		return filePath;
	}

	@SuppressLint("NewApi")
	private static String getRealPathFromURI_API11to18(final Context context, final Uri contentUri) {
		final String[] proj = { MediaStore.Images.Media.DATA };
		String result = null;

		final CursorLoader cursorLoader = new CursorLoader(
				context,
				contentUri, proj, null, null, null);
		// loadInBackground runs the query synchronously on the calling thread; a null cursor
		// yields null.
		final Cursor cursor = cursorLoader.loadInBackground();

		if(cursor != null){
			final int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst() && column_index >= 0) {
				result = cursor.getString(column_index);
			}
			cursor.close();
		}
		return result;
	}
	
	public Attachment getAttachment() {
		return attachment;
	}
}
