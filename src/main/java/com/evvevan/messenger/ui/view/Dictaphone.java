package com.evvevan.messenger.ui.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evvevan.messenger.R;
import com.evvevan.messenger.ui.attachment.AttachmentManager;
import com.evvevan.messenger.util.library.L;

import java.io.File;
import java.io.IOException;

/**
 * A tap starts recording, a second tap (or reaching the size limit) hands the file to
 * AttachmentManager. The time left follows from the size limit and the bit rate.
 */
public class Dictaphone extends TextView implements View.OnClickListener {
    // AMR narrow band, bits per second
    private static final int BIT_RATE = 12200;

    private MediaRecorder recorder;
    private File file;
    private long maxSize;
    private long startTime;
    private TextView timeRemaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            final long left = getMaxDuration() - (SystemClock.elapsedRealtime() - startTime);
            if (left > 0) {
                timeRemaining.setText(AudioPlayer.formatTime(left));
                postDelayed(this, 1000);
            } else {
                finishRecording();
            }
        }
    };

    public Dictaphone(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }


    // Bytes
    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }


    public void setTimeRemainingTextView(TextView textView) {
        timeRemaining = textView;
        timeRemaining.setText(AudioPlayer.formatTime(getMaxDuration()));
    }


    private long getMaxDuration() {
        return maxSize * 8 * 1000 / BIT_RATE;
    }


    @Override
    public void onClick(View v) {
        if (recorder == null) {
            startRecording();
        } else {
            finishRecording();
        }
    }


    private void startRecording() {
        recorder = new MediaRecorder();
        try {
            file = File.createTempFile("audio", ".amr",
                    getContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC));
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioEncodingBitRate(BIT_RATE);
            recorder.setMaxFileSize(maxSize);
            recorder.setOutputFile(file.getPath());
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                        finishRecording();
                    }
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            L.e(e);
            stopRecording();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        setText(R.string.dictaphone_stop);
        post(tick);
    }


    private void finishRecording() {
        final Uri uri = Uri.fromFile(file);
        file = null;
        stopRecorder();
        AttachmentManager.getInstance().onAudioRecorded(uri);
    }


    // Stops and discards the recording
    public void stopRecording() {
        stopRecorder();
        if (file != null) {
            file.delete();
            file = null;
        }
    }


    private void stopRecorder() {
        removeCallbacks(tick);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Nothing was recorded
            }
            recorder.release();
            recorder = null;
        }
        setText(R.string.dictaphone_record);
    }
}
