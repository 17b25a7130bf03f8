package com.alrotix.videoeditor.moviemaker.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The app's one music player. The song last played stays the playing song after a pause or a
 * cleanup, so a screen can read the user's choice from it.
 */
public class MediaController {
    private static final String TAG = MediaController.class.getSimpleName();
    private static MediaController instance;

    private MediaPlayer player;
    private SongDetail playingSongDetail;
    private boolean paused = true;
    private ArrayList<SongDetail> playlist = new ArrayList<>();

    public static synchronized MediaController getInstance() {
        if (instance == null) {
            instance = new MediaController();
        }
        return instance;
    }

    /**
     * Plays current; when it ends, the songs after it in the list follow.
     */
    public void setPlaylist(ArrayList<SongDetail> songs, SongDetail current, int type, int id) {
        playlist = new ArrayList<>(songs);
        playAudio(current);
    }

    /**
     * Resumes the paused song, or starts another one from its beginning.
     */
    public boolean playAudio(SongDetail song) {
        if (song == null) {
            return false;
        }
        if (player != null && isPlayingAudio(song)) {
            player.start();
            paused = false;
            return true;
        }
        releasePlayer();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                int next = playlist.indexOf(playingSongDetail) + 1;
                if (next > 0 && next < playlist.size()) {
                    playAudio(playlist.get(next));
                } else {
                    paused = true;
                }
            }
        });
        playingSongDetail = song;
        try {
            player.setDataSource(song.getPath());
            player.prepare();
            player.start();
            paused = false;
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "playAudio: " + e.getMessage());
            releasePlayer();
            paused = true;
            return false;
        }
    }

    public boolean pauseAudio(SongDetail song) {
        if (player == null || song == null || !isPlayingAudio(song)) {
            return false;
        }
        player.pause();
        paused = true;
        return true;
    }

    /**
     * True when song is the current song, playing or paused.
     */
    public boolean isPlayingAudio(SongDetail song) {
        return song != null && playingSongDetail != null && playingSongDetail.getId() == song.getId();
    }

    /**
     * True when nothing is playing.
     */
    public boolean isAudioPaused() {
        return player == null || paused;
    }

    public SongDetail getPlayingSongDetail() {
        return playingSongDetail;
    }

    /**
     * Releases the player; the playing song is kept.
     */
    public void cleanupPlayer(Context context, boolean notify, boolean stopService) {
        releasePlayer();
        paused = true;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
