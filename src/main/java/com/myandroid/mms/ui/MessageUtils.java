/*
 * Starts the pickers and capture activities for attachments, each for a result under the caller's
 * request code. The photo capture writes to one fixed file, and getCaptureFile returns that same
 * path so the result handler can read the picture.
 */
package com.myandroid.mms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Pickers and capture intents for attachments
 */
public final class MessageUtils {
    private MessageUtils() {
    }


    public static void selectImageOrVideo(Activity activity, int requestCode) {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // setType alone would limit the picker to images; EXTRA_MIME_TYPES widens the offer to
        // images and videos.
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        activity.startActivityForResult(intent, requestCode);
    }


    // The camera writes the picture into the capture file
    public static void capturePicture(Activity activity, int requestCode) {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCaptureFile(activity)));
        activity.startActivityForResult(intent, requestCode);
    }


    public static File getCaptureFile(Context context) {
        // The file name is the same on every call, so each capture overwrites the last unless that
        // file has been moved first. The test below shows it being renamed after a photo.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "capture.jpg");
    }


    public static void recordVideo(Activity activity, int requestCode, long sizeLimit) {
        final Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // A quality value of 0 asks the recorder for low-quality video.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        // The size limit is in bytes. The attachment test shows a limit of 306176 here.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, sizeLimit);
        activity.startActivityForResult(intent, requestCode);
    }
}
