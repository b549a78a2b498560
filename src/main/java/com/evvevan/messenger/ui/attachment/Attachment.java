package com.evvevan.messenger.ui.attachment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.LruCache;
import android.widget.ImageView;

import com.evvevan.messenger.R;
import com.evvevan.messenger.util.library.L;
import com.evvevan.messenger.util.library.Res;
import com.evvevan.messenger.util.library.Utils;
import com.myandroid.mms.MmsApp;
import com.myandroid.mms.model.MediaModel;
import com.myandroid.mms.model.VcardModel;

import java.io.IOException;
import java.io.InputStream;

/**
 * One attached file. Types: 0 image, 1 audio, 2 video, 4 gif image, 5 vCard
 */
public class Attachment {
    // Used when the content resolver doesn't know the file's type; by attachment type
    private static final String[] CONTENT_TYPES =
            {"image/jpeg", "audio/amr", "video/mp4", null, "image/gif", "text/x-vcard"};

    private final int type;
    private Uri uri;
    private boolean wasAnimated;

    public Attachment(int type) {
        this.type = type;
    }


    public int getType() {
        return type;
    }


    public Uri getUri() {
        return uri;
    }


    public void setUri(Uri uri) {
        this.uri = uri;
    }


    public boolean wasAnimated() {
        return wasAnimated;
    }


    public void setWasAnimated(boolean wasAnimated) {
        this.wasAnimated = wasAnimated;
    }


    // The bytes behind the uri: the file's size, or counted when it is a stream; 0 when unreadable
    public long getSize() {
        try (ParcelFileDescriptor fd = Utils.getApp().getContentResolver().openFileDescriptor(uri, "r")) {
            if (fd.getStatSize() >= 0) {
                return fd.getStatSize();
            }
        } catch (IOException e) {
            L.e(e);
            return 0;
        }
        long size = 0;
        try (InputStream in = Utils.getApp().getContentResolver().openInputStream(uri)) {
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                size += read;
            }
        } catch (IOException e) {
            L.e(e);
        }
        return size;
    }


    private String getContentType(Context context) {
        final String contentType = context.getContentResolver().getType(uri);
        return contentType != null ? contentType : CONTENT_TYPES[type];
    }


    // Null when a vCard can't be read
    public MediaModel toMmsModel(Context context) {
        if (type == 5) {
            try {
                return new VcardModel(context, uri);
            } catch (IOException e) {
                L.e(e);
                return null;
            }
        }
        return new MediaModel(getContentType(context), uri.getLastPathSegment(), uri);
    }


    public void sendViewIntent(Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getContentType(context));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }


    // An image or GIF decoded small, or a video's frame, kept in the MMS thumbnail cache
    public void createThumbnail(ImageView view) {
        final LruCache<Uri, Bitmap> cache = MmsApp.getMmsApp().getThumbnailCache();
        Bitmap thumbnail = cache.get(uri);
        if (thumbnail == null) {
            if (type == 2) {
                final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(view.getContext(), uri);
                    thumbnail = retriever.getFrameAtTime();
                    retriever.release();
                } catch (Exception e) {
                    L.e(e);
                }
            } else {
                thumbnail = decodeBitmap(view.getContext(), uri,
                        Res.getDimensionPixelSize(R.dimen.attachment_thumbnail_max_height));
            }
            if (thumbnail != null) {
                cache.put(uri, thumbnail);
            }
        }
        view.setImageBitmap(thumbnail);
    }


    // Scaled down by powers of two to at most maxHeight; null when it can't be read
    public static Bitmap decodeBitmap(Context context, Uri uri, int maxHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (options.outHeight / options.inSampleSize > maxHeight) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            L.e(e);
            return null;
        }
    }
}
