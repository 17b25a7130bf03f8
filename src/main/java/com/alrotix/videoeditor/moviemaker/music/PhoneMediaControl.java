/*
 * Runs a MediaStore audio query through AsyncTaskLoader and passes the result to one static
 * listener. The singleton and the listener are set separately, so the listener must be registered
 * with setPhonemediacontrolinterface before a load completes. getAudioDuration is a standalone
 * formatter that the video list also uses.
 */
package com.alrotix.videoeditor.moviemaker.music;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.alrotix.libs.asyntask.AsyncCallBack;
import com.alrotix.libs.asyntask.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Loads the device's songs from MediaStore off the main thread and hands the list to the listener
 * on the main thread.
 */
public class PhoneMediaControl {
    public enum SonLoadFor {
        All
    }

    public interface PhoneMediaControlINterface {
        void loadSongsComplete(ArrayList<SongDetail> songs);
    }

    private static PhoneMediaControl instance;
    /**
     * This listener is static and shared by every caller. Setting a new one replaces the old, and
     * a load that is already running reports to whichever listener is set when it completes.
     */
    private static PhoneMediaControlINterface phonemediacontrolinterface;

    public static synchronized PhoneMediaControl getInstance() {
        if (instance == null) {
            instance = new PhoneMediaControl();
        }
        return instance;
    }

    public static void setPhonemediacontrolinterface(PhoneMediaControlINterface listener) {
        phonemediacontrolinterface = listener;
    }

    /**
     * Every song for SonLoadFor.All; id and path are kept for other kinds of list.
     */
    public void loadMusicList(final Context context, long id, SonLoadFor loadFor, String path) {
        // getApplicationContext gives the task a context that is not tied to the calling screen.
        new AsyncTaskLoader().execute(new AsyncCallBack(context.getApplicationContext()) {
            // The list is written in workToDo and read in onComplete, so handing it over depends
            // on the loader calling them in that order.
            private ArrayList<SongDetail> songs;

            @Override
            public void workToDo() {
                songs = querySongs(this.context);
            }

            @Override
            public void onComplete() {
                if (phonemediacontrolinterface != null) {
                    phonemediacontrolinterface.loadSongsComplete(songs);
                }
            }
        });
    }

    private ArrayList<SongDetail> querySongs(Context context) {
        ArrayList<SongDetail> songs = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE + " ASC");
        // query may return null; in that case an empty list is returned, not null.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // All six columns are in the projection, so each getColumnIndex finds its
                    // column. _ID is read as an int, and DURATION is kept as text.
                    songs.add(new SongDetail(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID)),
                            cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)),
                            cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)),
                            cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)),
                            cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)),
                            cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION))));
                }
            } finally {
                // The cursor is closed in finally, so it is freed even if reading a row throws.
                cursor.close();
            }
        }
        return songs;
    }

    /**
     * Formats ms as m:ss, e.g. 125000 gives "2:05".
     */
    public static String getAudioDuration(long duration) {
        // Integer division drops the leftover milliseconds, so 125999 ms counts as 125 s and shows
        // as 2:05. Minutes are not capped: 3725000 ms shows as 62:05.
        long seconds = duration / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
