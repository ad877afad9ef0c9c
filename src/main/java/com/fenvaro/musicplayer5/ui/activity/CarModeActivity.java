/*
 * Shows the current song and play state from MusicPlayerHelper and turns big button taps into its
 * commands. refresh() rereads title, artist and play state when the views are built, when the
 * service binds, and when the service broadcasts a song or play-state change. The receiver is
 * registered in initViews() and unregistered in onDestroy(), so it lives exactly as long as the
 * screen.
 */
package com.fenvaro.musicplayer5.ui.activity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvaro.musicplayer5.service.MusicService;

import app.equalizer.ui.QueueFragment;
import app.music.session.MusicPlayerHelper;
import equalizer.music.player.bassboost.R;
import model.Song;
import p5.BaseActivity;

/** Car mode: the current song in large type and big playback buttons; the queue opens in its car layout. */
public class CarModeActivity extends BaseActivity {

    private TextView titleText;
    private TextView artistText;
    private Button playButton;

    /**
     * Ignores which of the two actions arrived; either one only means the shown song or state may
     * be stale.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_mode;
    }

    @Override
    protected Class<? extends Service> getServiceClass() {
        return MusicService.class;
    }

    @Override
    protected void initViews() {
        titleText = findViewById(R.id.tv_car_title);
        artistText = findViewById(R.id.tv_car_artist);
        playButton = findViewById(R.id.btn_car_play);
        setClickListeners(findViewById(R.id.btn_car_prev), playButton, findViewById(R.id.btn_car_next),
                findViewById(R.id.btn_car_queue), findViewById(R.id.btn_car_close));
        IntentFilter filter = new IntentFilter();
        filter.addAction("equalizer.music.player.bassboost.UPDATE_MUSIC_INFO");
        filter.addAction("equalizer.music.player.bassboost.UPDATE_PLAY_STATE");
        registerReceiver(receiver, filter);
        refresh();
    }

    /**
     * Rereads the state after binding, in case the read in initViews() came before the service was
     * available.
     */
    @Override
    protected void onServiceBound() {
        refresh();
    }

    private void refresh() {
        Song song = MusicPlayerHelper.getCurrentSong();
        // With no current song the title shows the empty-play text and the artist is blanked.
        titleText.setText(song != null ? song.getTitle() : getString(R.string.empty_play));
        artistText.setText(song != null ? song.getArtist() : "");
        // The label names what a tap will do: pause while playing, play otherwise.
        playButton.setText(MusicPlayerHelper.isMusicPlaying() ? R.string.car_pause : R.string.car_play);
    }

    @Override
    public void onViewClick(View view, int viewId) {
        // false steps to the previous track, true to the next.
        if (viewId == R.id.btn_car_prev) {
            MusicPlayerHelper.skipTrack(false);
        } else if (viewId == R.id.btn_car_play) {
            MusicPlayerHelper.togglePlayPause();
        } else if (viewId == R.id.btn_car_next) {
            MusicPlayerHelper.skipTrack(true);
        } else if (viewId == R.id.btn_car_queue) {
            QueueFragment.newInstance(true).show(getSupportFragmentManager(), QueueFragment.class.getSimpleName());
        } else if (viewId == R.id.btn_car_close) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver added in initViews() so it does not outlive the activity.
        unregisterReceiver(receiver);
    }
}
