/*
 * Shows a full-screen player over the device lock screen, with the clock, date, current song,
 * cover art and playback controls. Playback state comes from MusicPlayerHelper and MusicService,
 * and broadcasts keep the screen in step: song, play-state, playlist and play-mode actions each
 * redraw their part, and the system minute tick redraws the clock. MessageHandler reschedules
 * itself every second to redraw song progress while music plays. Swiping the content right past a
 * third of the screen width closes the activity, and a shorter swipe animates it back. The Home
 * key also closes it, and so does resuming while nothing is playing.
 */
package com.fenvaro.musicplayer5.ui.activity;

import android.animation.ValueAnimator;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.musicplayer5.service.MusicService;

import equalizer.music.player.bassboost.R;

import app.music.session.MusicPlayerHelper;

import app.player.util.ImageLoader;
import app.player.util.LyricSettings;
import app.player.util.PlayerSettings;

import hf.DurationFormat;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import model.Song;

import artwork.ArtworkUtil;

import p5.BaseActivity;

public class LockScreenActivity extends BaseActivity {
    private ImageView bgCoverView;
    private ImageView coverView;
    private TextView timeText;
    private TextView songTimeText;
    private TextView dateText;
    private TextView titleText;
    private ImageView playModeButton;
    private ImageView favoriteButton;
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageView playButton;
    private ImageView animView;
    private RelativeLayout contentLayout;

    private MessageHandler handler;

    private float touchDownX;
    private float slideOffset;

    /**
     * Sends each action to the one redraw it affects; UPDATE_MUSIC_INFO redraws everything because
     * a new song changes title, cover, favorite state and more. The receiver is registered in
     * registerReceivers and unregistered in onDestroy.
     */
    private BroadcastReceiver musicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("equalizer.music.player.bassboost.UPDATE_MUSIC_INFO".equals(action)) {
                refreshAllInfo();
            } else if ("equalizer.music.player.bassboost.UPDATE_PLAY_STATE".equals(action)) {
                updatePlayStateIcon();
            } else if ("equalizer.music.player.bassboost.UPDATE_PLAYLIST".equals(action)) {
                updateFavoriteIcon();
            } else if ("equalizer.music.player.bassboost.UPDATE_PLAY_MODE".equals(action)) {
                updatePlayModeIcon();
            } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                updateTimeText();
            }
        }
    };

    /**
     * Closes the lock screen when the system reports the Home key ("homekey" reason) while
     * dismissing system dialogs, so the user lands on the launcher and does not come back to this
     * screen.
     */
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    finish();
                }
            }
        }
    };

    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Writes the date once, as the locale's long date followed by the short weekday from pattern
     * "E". The date is not redrawn later, but the clock is redrawn on each minute tick. The method
     * also starts the swipe-hint frame animation and fills in the song info.
     */
    private void showInitialInfo() {
        DateFormat dateFormat = android.text.format.DateFormat.getLongDateFormat(LockScreenActivity.this);
        SimpleDateFormat weekFormat = new SimpleDateFormat("E", Locale.getDefault());
        dateText.setText(dateFormat.format(System.currentTimeMillis()) + " " + weekFormat.format(System.currentTimeMillis()));
        updateTimeText();
        animView.setImageDrawable(getResources().getDrawable(R.drawable.lock_screen_left_tips));
        ((AnimationDrawable) animView.getDrawable()).start();
        refreshAllInfo();
    }

    private void initButtonListeners() {
        setClickListeners(playModeButton, favoriteButton, prevButton, nextButton, playButton);
    }

    /**
     * Registers both receivers in code, because ACTION_TIME_TICK is only delivered to receivers
     * registered at runtime. Each registration must be matched by an unregister in onDestroy.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("equalizer.music.player.bassboost.UPDATE_MUSIC_INFO");
        filter.addAction("equalizer.music.player.bassboost.UPDATE_PLAY_STATE");
        filter.addAction("equalizer.music.player.bassboost.UPDATE_PLAYLIST");
        filter.addAction("equalizer.music.player.bassboost.UPDATE_PLAY_MODE");
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(musicReceiver, filter);
        IntentFilter closeDialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogReceiver, closeDialogFilter);
    }

    /**
     * Eases contentLayout's X translation from startX back to 0 over 500 ms. For example, a
     * release at 200 px slides the content back to its resting place.
     */
    private void animateSlideBack(float startX) {
        ValueAnimator animator = ValueAnimator.ofFloat(startX, 0);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                contentLayout.setTranslationX((float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * When the lock-screen album setting is on and a song is loaded, the same artwork path goes to
     * both the background and the foreground cover, with bg_1 as the placeholder. If the setting
     * is off or no song is loaded, both views keep whatever they showed before.
     */
    private void updateCoverArt() {
        if (PlayerSettings.getInstance().isLockscreenAlbumEnabled()) {
            Song song = MusicPlayerHelper.getCurrentSong();
            if (song != null) {
                String path = ArtworkUtil.getArtworkPath(this, song.getId(), song.getAlbumId());
                ImageLoader.load(this, path, R.drawable.bg_1, 200, bgCoverView);
                ImageLoader.load(this, path, R.drawable.bg_1, 200, coverView);
            }
        }
    }

    /**
     * The null check covers broadcasts or service callbacks that arrive before initViews has found
     * the view.
     */
    private void updateFavoriteIcon() {
        if (favoriteButton != null) {
            boolean isFavorite = MusicPlayerHelper.isCurrentSongFavorite(this);
            favoriteButton.setImageResource(isFavorite ? R.drawable.lock_screen_like_on : R.drawable.lock_screen_like);
        }
    }

    @Override
    protected Class<? extends Service> getServiceClass() {
        return MusicService.class;
    }

    @Override
    protected void onServiceBound() {
        refreshAllInfo();
    }

    /**
     * Shared by the initial display, onServiceBound and the UPDATE_MUSIC_INFO broadcast.
     */
    private void refreshAllInfo() {
        updateCoverArt();
        updateTitleText();
        updatePlayModeIcon();
        updateFavoriteIcon();
        updatePlayStateIcon();
    }

    /**
     * Maps the stored mode 0..3 to list, list-cycle, single-cycle and random icons. Any other
     * value leaves the current icon as it is.
     */
    private void updatePlayModeIcon() {
        int mode = LyricSettings.getInstance().playMode;
        switch (mode) {
            case 0:
                playModeButton.setImageResource(R.drawable.mode_list);
                break;
            case 1:
                playModeButton.setImageResource(R.drawable.mode_list_cycle);
                break;
            case 2:
                playModeButton.setImageResource(R.drawable.mode_single_cycle);
                break;
            case 3:
                playModeButton.setImageResource(R.drawable.mode_random);
                break;
        }
    }

    /**
     * Besides swapping the play/pause icon, this restarts the progress loop. Pending progress
     * messages are removed before one new message is sent, so only one once-a-second chain runs at
     * a time. If playback is paused, that message draws the position once and does not reschedule.
     */
    private void updatePlayStateIcon() {
        if (playButton != null) {
            boolean isPlaying = MusicPlayerHelper.isMusicPlaying();
            playButton.setImageResource(isPlaying ? R.drawable.lock_screen_pause_button_default : R.drawable.lock_screen_play_button_default);
        }
        if (handler != null) {
            handler.removeMessages(0);
        }
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    private void updateTimeText() {
        if (timeText != null) {
            // Uses the 24-hour "HH:mm" pattern, so 2:05 pm shows as 14:05, whatever the device's
            // 12/24-hour setting.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            timeText.setText(sdf.format(System.currentTimeMillis()));
        }
    }

    private void updateTitleText() {
        Song song = MusicPlayerHelper.getCurrentSong();
        if (song != null && titleText != null) {
            // Shows title and artist joined by a dash, for example "Song-Artist". Nothing changes
            // if no song is loaded.
            titleText.setText(song.getTitle() + "-" + song.getArtist());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_screen;
    }

    @Override
    protected void initViews() {
        // The handler has to exist before showInitialInfo, because refreshAllInfo calls
        // updatePlayStateIcon, and that method sends the first progress message.
        handler = new MessageHandler(this);
        contentLayout = findViewById(R.id.contentLayout);
        bgCoverView = findViewById(R.id.iv_bg_cover);
        coverView = findViewById(R.id.iv_cover);
        timeText = findViewById(R.id.tv_time);
        dateText = findViewById(R.id.tv_date);
        titleText = findViewById(R.id.tv_title);
        songTimeText = findViewById(R.id.tv_songtime);
        playModeButton = findViewById(R.id.iv_play_mode);
        favoriteButton = findViewById(R.id.iv_favorite);
        prevButton = findViewById(R.id.iv_prev);
        nextButton = findViewById(R.id.iv_next);
        playButton = findViewById(R.id.iv_play);
        animView = findViewById(R.id.iv_anim);

        // Views are found first, then data is shown, then listeners and receivers are set up. The
        // order matters because a broadcast arriving after registration expects every view field
        // to be set.
        showInitialInfo();
        initButtonListeners();
        registerReceivers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this window appear above the keyguard and dismiss a non-secure keyguard, which is
        // what allows the player to show while the device is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // Locks the screen to portrait. Any exception is only logged, and the activity keeps
        // running in its default orientation.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both unregister calls share one try block, so any failure is logged rather than crashing
        // onDestroy.
        try {
            unregisterReceiver(musicReceiver);
            unregisterReceiver(closeDialogReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            // Passing null removes every pending message, which stops the once-a-second loop so no
            // callbacks run after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the lock screen whenever it comes back to the foreground with nothing playing, so
        // it only stays up during playback.
        if (!MusicPlayerHelper.isMusicPlaying()) {
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tracks a rightward drag by raw screen X and moves the whole content layout with the
        // finger. Every event is consumed by returning true.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                slideOffset = event.getRawX() - touchDownX;
                // A leftward drag is clamped to 0, and the anchor moves to the current finger
                // position, so reversing direction starts the swipe again from here.
                if (slideOffset < 0) {
                    slideOffset = 0;
                    touchDownX = event.getRawX();
                }
                contentLayout.setTranslationX(slideOffset);
                break;
            case MotionEvent.ACTION_UP:
                slideOffset = event.getRawX() - touchDownX;
                // The threshold is one third of the screen width. On a 1080 px wide screen, a
                // release at 400 px (more than 360) closes the activity with the slide-right exit
                // animation, while a release at 200 px springs back.
                if (slideOffset > getScreenWidth() / 3f) {
                    overridePendingTransition(0, R.anim.slide_right_out);
                    finish();
                } else {
                    if (slideOffset < 0) slideOffset = 0;
                    animateSlideBack(slideOffset);
                }
                break;
        }
        return true;
    }

    @Override
    public void onViewClick(View v, int id) {
        if (id == R.id.iv_play_mode) {
            MusicPlayerHelper.changePlayMode();
        } else if (id == R.id.iv_favorite) {
            MusicPlayerHelper.addToFavorite();
        } else if (id == R.id.iv_prev) {
            MusicPlayerHelper.skipTrack(false);
        } else if (id == R.id.iv_next) {
            MusicPlayerHelper.skipTrack(true);
        } else if (id == R.id.iv_play) {
            MusicPlayerHelper.togglePlayPause();
        }
    }

    // Refreshes the song progress text once a second while music is playing.
    private static class MessageHandler extends Handler {
        private WeakReference<LockScreenActivity> activityRef;

        public MessageHandler(LockScreenActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LockScreenActivity activity = activityRef.get();
            if (activity == null) return;
            if (msg.what == 0) {
                if (MusicService.getInstance() == null) return;
                long position = MusicService.getInstance().getPosition();
                long duration = MusicService.getInstance().getDuration();
                if (activity.songTimeText != null) {
                    activity.songTimeText.setText(DurationFormat.format(position) + "/" + DurationFormat.format(duration));
                }
                if (MusicService.getInstance().isPlaying()) {
                    sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    }
}
