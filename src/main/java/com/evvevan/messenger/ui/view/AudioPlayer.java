package com.evvevan.messenger.ui.view;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.evvevan.messenger.R;
import com.evvevan.messenger.util.library.L;
import com.evvevan.messenger.util.library.Utils;

import java.io.IOException;
import java.util.Locale;

/**
 * Plays one audio preview at a time; its play button is selected while it plays.
 */
public final class AudioPlayer {
    private static MediaPlayer player;
    private static Uri playerUri;
    private static View playerView;

    private AudioPlayer() {
    }


    // Starts, pauses or resumes the audio behind uri, shown in view
    public static void play(Uri uri, View view) {
        if (player != null && uri.equals(playerUri)) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        } else {
            if (playerUri != null) {
                release(playerUri);
            }
            player = new MediaPlayer();
            try {
                player.setDataSource(Utils.getApp(), uri);
                player.prepare();
            } catch (IOException e) {
                L.e(e);
                player.release();
                player = null;
                return;
            }
            playerUri = uri;
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    showState();
                }
            });
            player.start();
        }
        playerView = view;
        showState();
    }


    // Binds a new view to the audio if it is the one playing
    public static void checkAndResume(Uri uri, View view) {
        if (player != null && uri.equals(playerUri)) {
            playerView = view;
            showState();
        }
    }


    public static String getAudioFileDuration(Uri uri) {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long duration = 0;
        try {
            retriever.setDataSource(Utils.getApp(), uri);
            final String value =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = value == null ? 0 : Long.parseLong(value);
            retriever.release();
        } catch (Exception e) {
            L.e(e);
        }
        return formatTime(duration);
    }


    public static void release(Uri uri) {
        if (player != null && uri.equals(playerUri)) {
            player.release();
            player = null;
            playerUri = null;
            playerView = null;
        }
    }


    // "m:ss"
    public static String formatTime(long ms) {
        final long seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }


    private static void showState() {
        if (playerView != null) {
            playerView.findViewById(R.id.play_audio_button)
                    .setSelected(player != null && player.isPlaying());
        }
    }
}
