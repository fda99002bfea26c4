/*
 * Plays one raw sound resource at a time through a shared singleton and remembers the last
 * resource so it can be replayed. The held MediaPlayer is released when a new sound starts, on
 * stop, on error, or when a non-looping sound finishes, and each release clears the field.
 */
package com.liu.thingtodo.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class SoundPlayer {
    private MediaPlayer mediaPlayer = null;
    private static SoundPlayer instance = null;
    /**
     * -1 means nothing has been played yet, which makes replay do nothing.
     */
    private int currentResId = -1;

    private void releasePlayer(MediaPlayer player) {
        if(player != null && player.isPlaying()){
            player.stop();
            player.release();
        }else if(player != null){
            player.release();
        }

        // Cleared even when a listener passes in its own player, so the field does not keep a
        // released player.
        mediaPlayer = null;
    }

    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    public void play(Context context, int resId, boolean loop) {
        currentResId = resId;

        // One sound at a time: a player still held is released before the new one replaces it.
        releasePlayer(mediaPlayer);
        mediaPlayer = MediaPlayer.create(context, resId);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                releasePlayer(mp);
                return false;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A looping sound does not complete on its own, so its player is held until stop
                // or the next play.
                if(!mp.isLooping()){
                    releasePlayer(mp);
                }
            }
        });

        mediaPlayer.setLooping(loop);
        mediaPlayer.start();
    }

    public void replay(Context context, boolean loop) {
        if(currentResId != -1){
            play(context, currentResId, loop);
        }
    }

    public boolean isPlaying() {
        // Reports whether a player is held, not MediaPlayer.isPlaying, so it stays true from start
        // until release.
        return mediaPlayer != null;
    }

    public void stop() {
        releasePlayer(mediaPlayer);
    }
}
