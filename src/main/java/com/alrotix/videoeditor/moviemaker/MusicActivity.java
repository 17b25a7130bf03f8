/*
 * Lists the device's songs, lets the user tap a row to play or pause it, and keeps a bottom bar
 * showing the current song's title, artist and album art. Songs arrive through a callback
 * registered with PhoneMediaControl, which replaces songList and refreshes the adapter. The inner
 * adapter reads that same outer field. Playback state lives in the MediaController singleton, and
 * the activity reads it to keep PlayPauseView in step. The screen closes with RESULT_OK from the
 * apply button and RESULT_CANCELED from back, the toolbar back or the toolbar title.
 */
package com.alrotix.videoeditor.moviemaker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrotix.ads.FBHelper;
import com.alrotix.videoeditor.moviemaker.gallerynew.ui.ToolbarView;
import com.alrotix.videoeditor.moviemaker.music.MediaController;
import com.alrotix.videoeditor.moviemaker.music.PhoneMediaControl;
import com.alrotix.videoeditor.moviemaker.music.PlayPauseView;
import com.alrotix.videoeditor.moviemaker.music.SongDetail;

import java.util.ArrayList;

public class MusicActivity extends BaseAppCompat implements View.OnClickListener, ToolbarView.OnClickBackListener, ToolbarView.OnClickTitleListener {
    private static final String TAG = "MusicActivity";
    private TextView txt_playesongname, txt_songartistname;
    private ImageView img_bottom_slideone;
    private PlayPauseView playPauseView;
    /**
     * Starts empty and is replaced wholesale by the load callback; rows only reflect the new list
     * after notifyDataSetChanged.
     */
    private ArrayList<SongDetail> songList = new ArrayList<>();
    private AllSongsListAdapter mAllSongsListAdapter;
    /**
     * Row count follows songList; each row shows title, "duration | artist" and album art, and
     * toggles playback when tapped.
     */
    public class AllSongsListAdapter extends BaseAdapter {
        private Context context = null;
        private LayoutInflater layoutInflater;

        /**
         * Cached in the view's tag so a recycled row skips the findViewById lookups.
         */
        class ViewHolder {
            LinearLayout song_row;
            TextView textViewSongName;
            TextView textViewSongArtisNameAndDuration;
            ImageView imageSongThm;
        }

        public AllSongsListAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {


            // The load callback assigns whatever list it receives, so a null list counts as zero
            // rows.
            if (songList != null)
                return songList.size();
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A null view means a fresh row must be inflated and its holder built; otherwise the
            // holder stored in the tag is reused.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = layoutInflater.inflate(R.layout.songs_item, null);
                viewHolder.song_row = view.findViewById(R.id.inflate_allsong_row);
                viewHolder.textViewSongName = view.findViewById(R.id.inflate_allsong_textsongname);
                viewHolder.textViewSongArtisNameAndDuration = view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                viewHolder.imageSongThm = view.findViewById(R.id.inflate_allsong_imgSongThumb);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }


            SongDetail songDetail = songList.get(position);
            String duration = "";
            // A duration that is not a number leaves duration empty, and the line then shows only
            // the artist with no " | " separator; otherwise it reads "<formatted duration> |
            // <artist>".
            try {
                duration = PhoneMediaControl.getAudioDuration(Long.parseLong(songDetail.getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            viewHolder.textViewSongArtisNameAndDuration.setText((duration.isEmpty() ? "" : duration + " | ") + songDetail.getArtist());
            viewHolder.textViewSongName.setText(songDetail.getTitle());
            // The album art URI is built from the song id under the external audio media path, and
            // Glide loads it into the row thumbnail.
            String arg = "content://media/external/audio/media/"
                    + songDetail.getId() + "/albumart";

            Glide.with(context)
                    .load(arg)
                    .into(viewHolder.imageSongThm);
            // The listener is set again on each bind because rows are recycled, so it always
            // captures the position currently shown.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The song is looked up again at click time from the captured position, and
                    // the bottom bar is filled before playback changes.
                    SongDetail songDetail = songList.get(position);
                    loadSongsDetails(songDetail);
                    if (songDetail != null) {
                        // Only the song already playing and not paused gets paused; a paused song
                        // or a different song is handed to setPlaylist with the whole list.
                        if (MediaController.getInstance().isPlayingAudio(songDetail) && !MediaController.getInstance().isAudioPaused()) {
                            MediaController.getInstance().pauseAudio(songDetail);
                            playPauseView.Pause();
                        } else {

                            MediaController.getInstance().setPlaylist(songList, songDetail, PhoneMediaControl.SonLoadFor.All.ordinal(), -1);
                            playPauseView.Play();
                        }
                    }
                }
            });

            return view;


        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_music);
        ToolbarView mMainToolbar = findViewById(R.id.mMainToolbar);
        mMainToolbar.setOnClickBackMenuListener(this).setOnClickTitleListener(this);
        mMainToolbar.setTitle(getString(R.string.music_activity_name));
        mMainToolbar.hideNext();
        // Views and the adapter must exist before loadAllSongs, because its callback uses the
        // adapter and the bottom-bar views.
        setupInitialViews();
        loadAllSongs();
        FBHelper.getInstance().loadBanner(this);
    }

    private void setupInitialViews() {

        ListView listView = findViewById(R.id.recycler_allSongs);
        mAllSongsListAdapter = new AllSongsListAdapter(MusicActivity.this);
        listView.setAdapter(mAllSongsListAdapter);
        txt_playesongname = findViewById(R.id.txt_playesongname);
        txt_songartistname = findViewById(R.id.txt_songartistname);
        img_bottom_slideone = findViewById(R.id.img_bottom_slideone);
        playPauseView = findViewById(R.id.bottombar_play);
        playPauseView.setOnClickListener(this);
        findViewById(R.id.btnApply).setOnClickListener(this);

    }

    /**
     * Fills the bottom bar; used both by row taps and by updateTitle after loading.
     */
    public void loadSongsDetails(final SongDetail songDetail) {
        String arg = "content://media/external/audio/media/"
                + songDetail.getId() + "/albumart";
        Glide.with(this)
                .load(arg)
                .into(img_bottom_slideone);
        txt_playesongname.setText(songDetail.getTitle());
        txt_songartistname.setText(songDetail.getArtist());
    }

    private void loadAllSongs() {
        PhoneMediaControl phoneMediaControl = PhoneMediaControl.getInstance();

        // The callback is registered before loadMusicList is called, so the completion is not
        // missed.
        PhoneMediaControl.setPhonemediacontrolinterface(new PhoneMediaControl.PhoneMediaControlINterface() {
            @Override
            public void loadSongsComplete(ArrayList<SongDetail> songs) {
                // Swaps in the loaded list, redraws the rows, then syncs the bottom bar with
                // whatever MediaController is already playing.
                songList = songs;
                mAllSongsListAdapter.notifyDataSetChanged();
                updateTitle();
            }
        });
        phoneMediaControl.loadMusicList(this, -1L, PhoneMediaControl.SonLoadFor.All, "");

    }



    /**
     * Toggles on the paused flag alone; onClick calls this only when there is a current song.
     */
    private void PlayPauseEvent() {
        if (MediaController.getInstance().isAudioPaused()) {
            MediaController.getInstance().playAudio(MediaController.getInstance().getPlayingSongDetail());
            playPauseView.Play();
        } else {
            MediaController.getInstance().pauseAudio(MediaController.getInstance().getPlayingSongDetail());
            playPauseView.Pause();
        }
    }

    /**
     * Makes the play/pause icon and bottom bar match the current song; does nothing when no song
     * is set.
     */
    private void updateTitle() {

        SongDetail songDetail = MediaController.getInstance().getPlayingSongDetail();
        if (songDetail != null) {
            if (MediaController.getInstance().isAudioPaused()) {
                playPauseView.Pause();
            } else {
                playPauseView.Play();
            }
            loadSongsDetails(songDetail);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottombar_play:
                if (MediaController.getInstance().getPlayingSongDetail() != null) {
                    PlayPauseEvent();
                }
                break;
            case R.id.btnApply:
                // Apply releases the player only if it is paused, so a song still playing keeps
                // going; the caller gets RESULT_OK with an empty Intent.
                if (MediaController.getInstance().isAudioPaused()) {
                    MediaController.getInstance().cleanupPlayer(this, true, true);
                }
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen pauses the song if it is playing, and the icon is switched to match.
        if (!MediaController.getInstance().isAudioPaused()) {
            MediaController.getInstance().pauseAudio(MediaController.getInstance().getPlayingSongDetail());
            playPauseView.Pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The player is released on destroy only when it is paused.
        if (MediaController.getInstance().isAudioPaused()) {
            MediaController.getInstance().cleanupPlayer(this, true, true);
        }

    }

    @Override
    public void onBackPressed() {
        // Back always closes with RESULT_CANCELED.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onClickBack() {
        // The toolbar back button follows the same path as system back.
        onBackPressed();
    }

    @Override
    public void onClickTitle() {
        // Tapping the toolbar title also closes the screen as back does.
        onBackPressed();
    }
}
