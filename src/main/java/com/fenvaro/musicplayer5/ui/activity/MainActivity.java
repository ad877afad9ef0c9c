/*
 * Hosts the main screen of a music player: a side drawer, a search toolbar, a row of library
 * shortcuts, a main container that fragments stack onto, and a sliding panel holding the full
 * player. Views are bound once in initViews, and then a broadcast receiver keeps the mini bar, the
 * player panel, the marquee and the drawer in step with playback state read from MusicPlayerHelper
 * and MusicService. A main-thread handler runs two repeating jobs: a one-second progress tick
 * while music plays, and a ten-second promotion refresh. Most navigation goes through an ad
 * manager callback, and in some cases ActionRunner, before the target fragment or activity opens.
 * The receiver, the handler queue and the marquee are released in onDestroy.
 */
package com.fenvaro.musicplayer5.ui.activity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fenvaro.library.RoundProgressView;
import com.fenvaro.marquee.MarqueeSmallCircleView;
import com.fenvaro.marquee.ui.MarqueeSettings3Activity;
import com.fenvaro.marquee.view.MarqueeView;
import com.fenvaro.musicbase.activity.SuspensionPermissionActivity;
import com.fenvaro.musicbase.tempo.TempoDialogFragment;
import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.ui.view.SearchToolbar;
import com.fenvaro.musicplayer5.ui.view.SlidingUpPanelLayout;
import com.fenvaro.videolibrary.ui.ContentActivity;
import com.google.android.material.navigation.NavigationView;

import equalizer.music.player.bassboost.R;

import hf.DurationFormat;
import hf.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

import m8.SleepTimerDialog;

import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;

import o4.MarqueeHelper;
import o4.MarqueeStyle;

import p5.BaseActivity;
import p8.SleepTimeListener;

import q8.SleepTimerActions;
import q8.SleepTimerCallback;

import t4.ScanListener;
import app.music.session.MusicPlayerHelper;

import model.Song;

import audiosettings.SpeedSettings;
import x5.TempoListener;

import x6.ActivityHelper;

import app.player.util.ActionRunner;
import app.player.util.AdManager;
import app.player.util.ImageLoader;
import app.player.util.LyricSettings;
import app.player.util.NavigationStyle;

import app.equalizer.ui.AlbumListFragment;
import app.equalizer.ui.ArtistFragment;
import app.equalizer.ui.EqualizerFragment;
import app.equalizer.ui.FolderFragment;
import app.equalizer.ui.PlaylistFragment;
import app.equalizer.ui.QueueFragment;
import app.equalizer.ui.SearchMusicFragment;
import app.equalizer.ui.TrackListFragment;

import artwork.ArtworkUtil;
import helper.PlaylistMenuHelper;
import theme.ThemeManager;

import update.UpdateChecker;

import permission.SuspensionPermission;
import widget.WidgetUpdater;
import i7.StoragePermissionHelper;
import bj.AppUtils;
import store.ScanSettings;

/**
 * The base class supplies the lifecycle hooks overridden here: initViews, getLayoutId,
 * getServiceClass, onServiceBound, the gift badge hooks and onViewClick. TempoListener receives
 * the pitch and speed values set in the tempo dialog.
 */
public class MainActivity extends BaseActivity implements TempoListener {
    private DrawerLayout drawerLayout;
    private SlidingUpPanelLayout slidingPanel;

    private SearchToolbar searchToolbar;

    private LinearLayout trackItem;

    private LinearLayout playlistItem;

    private LinearLayout artistItem;

    private LinearLayout albumItem;

    private LinearLayout folderItem;

    private LinearLayout videoItem;

    private ImageView coverImage;

    private ImageView dropdownImage;

    private ImageView playImage;

    private ImageView queueImage;

    private ImageView favoriteImage;

    private ImageView moreImage;

    private LinearLayout titleLayout;

    private TextView musicTitleText;

    private TextView artistText;

    private RelativeLayout playButtonLayout;

    private RoundProgressView progressView;

    private TextView emptyText;

    private ImageView playModeImage;

    private ImageView bottomQueueImage;

    private ImageView prevImage;

    private ImageView nextImage;

    private ImageView bottomPlayImage;

    private ImageView pitchImage;

    private ImageView speedImage;

    private TextView positionText;

    private TextView durationText;

    private TextView speedText;

    private SeekBar progressSeekBar;

    private NavigationView navigationView;

    private MenuItem sleepTimerItem;

    private TextView sleepTimeText;

    private MenuItem slideItem;

    private CheckBox slideCheckBox;

    private MenuItem marqueeItem;

    private MarqueeSmallCircleView marqueeSmallCircleView;

    private MenuItem adItem;

    private TextView adBadgeText;

    private ViewGroup promotionLayout;

    private ImageView promotionIcon;

    private TextView promotionAppInfo;

    private MarqueeView marqueeView;

    /**
     * The full player shown inside the sliding panel. It is created once in bindViews and asked to
     * refresh, show ads, handle volume keys and hide lyrics.
     */
    private EqualizerFragment playerFragment;

    /**
     * listAdManager gates the library shortcuts, the ringtone cutter, the empty-text tap and the
     * resume interstitial through runWithInterstitial. videoAdManager gates only the video
     * shortcut. panelAdManager is used by showPanelAd.
     */
    private AdManager listAdManager;

    private AdManager videoAdManager;

    private AdManager panelAdManager;


    /**
     * Cleared by the first showPanelAd(false) call and never set back, so only one such call can
     * show the panel ad per activity instance.
     */
    private boolean firstPanelAd = true;

    /**
     * Carries the progress tick (what 100), the promotion refresh (what 101), the delayed drawer
     * close and the delayed init. onDestroy empties its queue.
     */
    private ActivityHandler handler;


    @Override
    protected void initViews() {
        // handler is created before bindViews because setupNavigationView, which bindViews calls,
        // posts message 101 on it and skips that when handler is null. Listeners and the receiver
        // come after binding because they dereference the bound views.
        UpdateChecker.applyStatusBar(this, false);
        handler = new ActivityHandler(this);
        bindViews();
        setupListeners();
        registerPlaybackReceiver();
        handleIntentAction();
        // delayedInit runs two seconds later through the handler. If the activity is destroyed
        // first, onDestroy removes the callback and it never runs.
        handler.postDelayed(() -> delayedInit(this), 2000);
        // The ad managers exist only from here on. Until then runWithInterstitial and the video
        // shortcut do nothing, because they check for null.
        listAdManager = AdManager.createListAdManager(this);
        videoAdManager = AdManager.createVideoAdManager(this);
        panelAdManager = AdManager.createPanelAdManager(this);
        StoragePermissionHelper.init(this);
        ActivityHelper.hideKeyboard(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    /**
     * The action runs from onResult whether or not an interstitial was shown, and a media scan is
     * started at the same moment. When listAdManager is null, neither the scan nor the action runs.
     * onClosed is not used.
     */
    private void runWithInterstitial(Runnable action) {
        if (listAdManager != null) {
            listAdManager.show(new AdManager.Callback() {
                @Override
                public void onResult(boolean interstitialShown) {
                    // The scan's listener broadcasts the playlist update only when the scan
                    // reports a change. The receiver registered in this class answers that
                    // broadcast by refreshing the favourite icon.
                    ScanSettings.scan(MainActivity.this, new ScanListener() {
                        @Override
                        public void onScanFinished(boolean updated) {
                            if (updated)
                                sendBroadcast(new Intent("equalizer.music.player.bassboost.UPDATE_PLAYLIST"));
                        }
                    });
                    if (action != null) action.run();
                }

                @Override
                public void onClosed() {
                }
            });
        }
    }

    private void handleIntentAction() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if ("equalizer.music.player.bassboost.search_songs".equals(action)) {
                // Clearing the action makes a later call to handleIntentAction with this same
                // intent match neither branch, so search or the widget flow is not triggered
                // twice.
                intent.setAction("");
                if (searchToolbar != null) searchToolbar.openSearch();
            } else if ("equalizer.music.player.bassboost.add_widget".equals(action)) {
                intent.setAction("");
                WidgetUpdater.addWidget(MainActivity.this);
                // Passing 0 and 0 turns off the transition animation for this step.
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Static so the posted lambda only forwards to runDelayedTasks on the given activity.
     */
    private static void delayedInit(MainActivity activity) {
        activity.runDelayedTasks();
    }

    private void setupListeners() {
        // The toolbar's back button opens the drawer rather than navigating back, and its first
        // menu button opens the search field.
        searchToolbar.setOnToolbarListener(new SearchToolbar.ToolbarListener() {
            @Override
            public void onBackClick() {
                drawerLayout.openDrawer(GravityCompat.START);
            }

            @Override
            public void onPayClick(View view) {
                startActivity(new Intent(MainActivity.this, PayActivity.class));
            }

            @Override
            public void onMenuBtn1Click(View view) {
                searchToolbar.openSearch();
            }

            @Override
            public void onSearch(boolean isSearch, String name) {
                // Nothing happens when isSearch is false. An empty query shows a toast and leaves
                // search open. A non-empty one stacks a SearchMusicFragment on the main container
                // and closes the search field.
                if (isSearch) {
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.show(MainActivity.this, R.string.name_is_null);
                    } else {
                        replaceMainFragment(SearchMusicFragment.newInstance(name));
                        searchToolbar.closeSearch();
                    }
                }
            }
        });

        slidingPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float slideOffset) {
                // Cover and dropdown cross-fade with the offset. For example, at 0.3 the cover
                // alpha is 0.3 and the dropdown alpha is 0.7, while the favourite and more buttons
                // are shown. At 0.8 the play button and queue are shown at alpha 0.8 and the
                // favourite and more buttons are hidden.
                coverImage.setVisibility(View.VISIBLE);
                dropdownImage.setVisibility(View.VISIBLE);
                coverImage.setAlpha(slideOffset);
                dropdownImage.setAlpha(1 - slideOffset);
                if (slideOffset < 0.5) {
                    playButtonLayout.setVisibility(View.GONE);
                    queueImage.setVisibility(View.GONE);
                    favoriteImage.setVisibility(View.VISIBLE);
                    moreImage.setVisibility(View.VISIBLE);
                } else {
                    playButtonLayout.setVisibility(View.VISIBLE);
                    queueImage.setVisibility(View.VISIBLE);
                    playButtonLayout.setAlpha(slideOffset);
                    queueImage.setAlpha(slideOffset);
                    favoriteImage.setVisibility(View.GONE);
                    moreImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPanelExpanded(View view) {
                // These final states match what onPanelSlide produces at an offset of 1 or more,
                // with the dropdown hidden outright instead of faded.
                coverImage.setVisibility(View.VISIBLE);
                dropdownImage.setVisibility(View.GONE);
                playButtonLayout.setVisibility(View.VISIBLE);
                queueImage.setVisibility(View.VISIBLE);
                favoriteImage.setVisibility(View.GONE);
                moreImage.setVisibility(View.GONE);
                // Locks the drawer closed while the panel is expanded, so a swipe from the edge
                // cannot open it over the player.
                setDrawerUnlocked(false);
            }

            @Override
            public void onPanelCollapsed(View view) {
                coverImage.setVisibility(View.GONE);
                dropdownImage.setVisibility(View.VISIBLE);
                playButtonLayout.setVisibility(View.GONE);
                queueImage.setVisibility(View.GONE);
                favoriteImage.setVisibility(View.VISIBLE);
                moreImage.setVisibility(View.VISIBLE);
                // Unlocks the drawer again. The ad branch below runs only when isPanelExpanded
                // reports true at this point, and showPanelAd(false) shows at most one ad per
                // instance.
                setDrawerUnlocked(true);
                if (isPanelExpanded()) {
                    showPanelAd(false);
                    if (playerFragment != null) playerFragment.showAdIfReady();
                }
            }

            @Override
            public void onPanelAnchored(View view) {
            }

        });

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the drag ends, using the bar's progress. The bar's max
                // is set to the track duration by the progress tick, so progress is a position in
                // the same units as MusicService.getPosition.
                if (MusicService.getInstance() != null) {
                    MusicService.getInstance().seekTo(seekBar.getProgress());
                }
            }
        });

        // These views are passed to the base class's setClickListeners, and onViewClick handles
        // each of their ids.
        setClickListeners(trackItem, playlistItem, artistItem, albumItem, folderItem, videoItem,
                titleLayout, playImage, queueImage, emptyText, dropdownImage,
                favoriteImage, moreImage, playModeImage, bottomQueueImage,
                prevImage, nextImage, bottomPlayImage, pitchImage, speedImage);
    }

    private void setupMarquee() {
        // Reads theme colours for the marquee style. The hex strings passed below are given as
        // they stand.
        int colorPrimary = getResources().getColor(R.color.colorPrimary);
        int colorAccent = getResources().getColor(R.color.colorAccent);
        int playerAccentColor = getResources().getColor(R.color.colorAccent);
        int playerTextColor = getResources().getColor(R.color.gray_light);
        int playerSecondaryColor = getResources().getColor(R.color.gray_dark);
        new MarqueeStyle.Builder()
                .setOnIcon(R.drawable.eq_checkbox_on2)
                .setOffIcon(R.drawable.eq_checkbox_off2)
                .setTextColor(playerTextColor)
                .setSecondaryColor(playerSecondaryColor)
                .setIndicatorColor(playerTextColor)
                .setAccentColor(playerAccentColor)
                .setBorderColor(playerAccentColor)
                .setHighlightColor(colorAccent)
                .setBaseColor(colorPrimary)
                .setAnimated(true)
                .setLooping(true)
                .setGlowColor(colorAccent)
                .setShadowEnabled(true)
                .setStartColor("#00cef6")
                .setMiddleColor("#00ff4f")
                .setEndColor("#fffa00")
                .build();
        // Starting the marquee is posted to the view's queue so it runs after the view is laid
        // out. The direct updateMarquee call applies the current play state at once.
        marqueeView.post(() -> MarqueeHelper.startMarquee(this, marqueeView, MusicPlayerHelper.isMusicPlaying()));
        MarqueeHelper.attachCircle(this, marqueeSmallCircleView);
        MarqueeHelper.updateMarquee(this, marqueeView, MusicPlayerHelper.isMusicPlaying());
    }

    private void setupNavigationView() {
        navigationView = findViewById(R.id.navigation);
        // A null tint list keeps the menu icons' own colours instead of a single tint.
        navigationView.setItemIconTintList(null);
        navigationView.setBackgroundColor(getResources().getColor(R.color.transparent));
        NavigationStyle.apply(this, navigationView);
        NavigationStyle.removeShadow(navigationView);


        sleepTimerItem = navigationView.getMenu().findItem(R.id.nav_sleep_timer);
        // Each of these menu items has a custom action view. The timer label, slide checkbox,
        // marquee circle and ad badge are looked up inside those views, so the menu layout must
        // provide these ids or the lookups return null.
        sleepTimeText = sleepTimerItem.getActionView().findViewById(R.id.tv_sleep_time);

        slideItem = navigationView.getMenu().findItem(R.id.nav_slide);
        slideCheckBox = slideItem.getActionView().findViewById(R.id.cb_slide_music);

        marqueeItem = navigationView.getMenu().findItem(R.id.nav_marquee);
        marqueeSmallCircleView = marqueeItem.getActionView().findViewById(R.id.marqueeSmallCircleView);

        adItem = navigationView.getMenu().findItem(R.id.nav_ad);
        adBadgeText = adItem.getActionView().findViewById(R.id.tv_badge);
        MenuItem pro = navigationView.getMenu().findItem(R.id.nav_pro);


        // The ad menu entry is shown only when ads are enabled and the user is not pro. onResume
        // recomputes this on every return to the screen.
        adItem.setVisible(AppUtils.isAdsEnabled(this) && !UpdateChecker.isProUser());
        pro.setVisible(true);

        searchToolbar.setMenuBtn1Visibility(View.VISIBLE);

        // refreshDrawerState needs marqueeItem, slideItem, slideCheckBox and searchToolbar, all
        // bound above.
        refreshDrawerState();

        View headerView = navigationView.getHeaderView(0);
        promotionLayout = headerView.findViewById(R.id.promotion_play_icon_layout);
        promotionIcon = headerView.findViewById(R.id.promotion_play_icon_layout_icon);
        promotionAppInfo = headerView.findViewById(R.id.promotion_play_icon_layout_app_info);
        promotionAppInfo.setSelected(true);
        if (AppUtils.isAdsEnabled(this)) {
            promotionLayout.setVisibility(View.VISIBLE);
            // removeMessages before sending keeps a single 101 loop running, since each 101
            // message schedules the next one ten seconds later.
            if (handler != null) {
                handler.removeMessages(101);
                handler.sendEmptyMessage(101);
            }
        } else {
            promotionLayout.setVisibility(View.GONE);
        }

        // This listener also fires on programmatic setChecked calls, such as those in
        // refreshDrawerState, onResume and the receiver.
        slideCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Enabling requires overlay permission. With it, the setting is saved and the
                // service starts the floating lyric if it is running.
                if (SuspensionPermission.getInstance().check(MainActivity.this)) {
                    LyricSettings.getInstance().setFloatingLyricEnabled(this, true);
                    if (MusicService.getInstance() != null)
                        MusicService.getInstance().startFloatingLyricIfEnabled();
                } else {
                    LyricSettings.getInstance().setFloatingLyricEnabled(this, false);
                    Intent permissionIntent = new Intent(MainActivity.this, SuspensionPermissionActivity.class);
                    permissionIntent.putExtra("permissionType", 100);
                    startActivity(permissionIntent);
                    // Unchecking here re-enters this listener with isChecked false, which saves
                    // false again and stops any floating lyric. The box stays off until permission
                    // is granted and the user checks it again.
                    buttonView.setChecked(false);
                }
            } else {
                LyricSettings.getInstance().setFloatingLyricEnabled(this, false);
                if (MusicService.getInstance() != null) {
                    MusicService.getInstance().stopFloatingLyric();
                }
            }
        });

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.nav_sleep_timer) {
                    // The dialog returns a duration in milliseconds. When the timer finishes,
                    // playback is paused only if it is currently playing, because togglePlayPause
                    // would otherwise start it.
                    SleepTimerDialog.show(MainActivity.this,
                            R.color.bg_container, R.color.list_title,
                            R.color.list_subtitle, R.color.colorAccent,
                            new SleepTimeListener() {
                                @Override
                                public void onTimeSet(long millis) {
                                    SleepTimerDialog.start(MainActivity.this, millis, new SleepTimerCallback.Finished() {
                                        @Override
                                        public void onFinish() {
                                            if (MusicPlayerHelper.isMusicPlaying()) {
                                                MusicPlayerHelper.togglePlayPause();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                } else if (id == R.id.nav_widget) {

                    ActionRunner.run(MainActivity.this, this::addWidget);
                } else if (id == R.id.nav_theme) {

                    ActionRunner.run(MainActivity.this, this::openTheme);
                } else if (id == R.id.nav_cutter) {

                    // The cutter opens the track list in playlist mode with id -1 and type 5,
                    // passed as given, after the list ad manager's callback. It does nothing when
                    // that manager is null.
                    runWithInterstitial(() -> ActionRunner.run(MainActivity.this, this::openCutter));
                } else if (id == R.id.nav_slide) {
                    LyricSettings.getInstance().markSlideSeen(MainActivity.this);
                    // Flipping the checkbox runs its change listener, which does the enabling or
                    // disabling.
                    slideCheckBox.setChecked(!slideCheckBox.isChecked());
                } else if (id == R.id.nav_marquee) {
                    LyricSettings.getInstance().markMarqueeSeen(MainActivity.this);
                    // Switches to the plain icon at once, since the seen flag was just set,
                    // instead of waiting for refreshDrawerState when the drawer closes.
                    marqueeItem.setIcon(R.drawable.sidebar_ic_lamp);
                    ActionRunner.run(MainActivity.this, this::openMarquee);
                } else if (id == R.id.nav_carmode) {
                    ActionRunner.run(MainActivity.this, this::openCarMode);
                } else if (id == R.id.nav_setting) {
                    ActionRunner.run(MainActivity.this, this::openSettings);
                } else if (id == R.id.nav_rate) {
                    AppUtils.rateApp(MainActivity.this);
                } else if (id == R.id.nav_ad) {
                    LyricSettings.getInstance().markAdBadgeSeen(MainActivity.this);
                    startActivity(new Intent(MainActivity.this, GiftWithGameActivity.class));
                } else if (id == R.id.nav_pro) {
                    startActivity(new Intent(MainActivity.this, PayActivity.class));
                }
                // Every item closes the drawer after 300 ms, giving the action time to start
                // before the drawer animates away.
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawerLayout.closeDrawer(GravityCompat.START);
                        }
                    }, 300);
                }
                // Returning false leaves the tapped item unhighlighted, as NavigationView shows an
                // item as selected only when the listener returns true.
                return false;
            }

            private void addWidget() {
                WidgetUpdater.addWidget(MainActivity.this);
            }

            private void openTheme() {
                startActivity(new Intent(MainActivity.this, ThemeActivity.class));
            }

            private void openCutter() {
                replaceMainFragment(TrackListFragment.newPlaylistInstance(
                        getResources().getString(R.string.music_eq_ringtone_cutter), -1L, 5));
            }

            private void openMarquee() {
                Intent marqueeIntent = new Intent(MainActivity.this, MarqueeSettings3Activity.class);
                // Request code 123 is matched in onActivityResult, which restarts the marquee with
                // the settings chosen there.
                startActivityForResult(marqueeIntent, 123);
            }

            private void openCarMode() {
                startActivity(new Intent(MainActivity.this, CarModeActivity.class));
            }

            private void openSettings() {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing the drawer recomputes the red-dot icons, so items seen while it was open
                // lose their dots.
                refreshDrawerState();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                UpdateChecker.refreshPromotion(MainActivity.this, promotionLayout, promotionIcon, promotionAppInfo);
                // The badge shows the pending count as text and is hidden when the count is zero
                // or less.
                if (UpdateChecker.getPendingCount() > 0) {
                    adBadgeText.setText(String.valueOf(UpdateChecker.getPendingCount()));
                    adBadgeText.setVisibility(View.VISIBLE);
                } else {
                    adBadgeText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    private void registerPlaybackReceiver() {
        // The receiver listens for playback, cover, playlist, play mode, exit and slide-removal
        // broadcasts, plus the sleep timer action given by SleepTimerActions. It is unregistered
        // in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("equalizer.music.player.bassboost.UPDATE_MUSIC_INFO");
        filter.addAction("equalizer.music.player.bassboost.UPDATE_PLAY_STATE");
        filter.addAction("equalizer.music.player.bassboost.UPDATE_COVER");
        filter.addAction("equalizer.music.player.bassboost.CHANGE_MUSIC_INFO");
        filter.addAction("equalizer.music.player.bassboost.UPDATE_PLAYLIST");
        filter.addAction("equalizer.music.player.bassboost.UPDATE_PLAY_MODE");
        filter.addAction("equalizer.music.player.bassboost.action.MAIN_EXIT_ACTION");
        filter.addAction("equalizer.music.player.bassboost.REMOVE_SLIDE");
        filter.addAction(SleepTimerActions.getAction(MainActivity.this));
        registerReceiver(playbackReceiver, filter);
    }

    /**
     * Each action maps to one narrow refresh. Only UPDATE_MUSIC_INFO triggers the full
     * refreshNowPlaying, and CHANGE_MUSIC_INFO updates just the title and artist.
     */
    private BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("equalizer.music.player.bassboost.UPDATE_MUSIC_INFO".equals(action)) {
                refreshNowPlaying();
            } else if ("equalizer.music.player.bassboost.UPDATE_PLAY_STATE".equals(action)) {
                updatePlayPauseIcon();
                if (marqueeView != null) {
                    MarqueeHelper.updateMarquee(MainActivity.this, marqueeView, MusicPlayerHelper.isMusicPlaying());
                }
            } else if ("equalizer.music.player.bassboost.UPDATE_COVER".equals(action)) {
                loadCover(MusicPlayerHelper.getCurrentSong());
            } else if ("equalizer.music.player.bassboost.CHANGE_MUSIC_INFO".equals(action)) {
                updateTrackInfo(MusicPlayerHelper.getCurrentSong());
            } else if ("equalizer.music.player.bassboost.UPDATE_PLAYLIST".equals(action)) {
                updateFavoriteIcon();
            } else if ("equalizer.music.player.bassboost.UPDATE_PLAY_MODE".equals(action)) {
                updatePlayModeIcon();
            } else if ("equalizer.music.player.bassboost.action.MAIN_EXIT_ACTION".equals(action)) {
                // The exit broadcast closes this screen from elsewhere in the app.
                finish();
            } else if ("equalizer.music.player.bassboost.REMOVE_SLIDE".equals(action)) {
                if (slideCheckBox != null) slideCheckBox.setChecked(false);
            } else if (SleepTimerActions.getAction(context).equals(action)) {
                // The remaining time defaults to 0 when the extra is missing. For example, 90000
                // shows the formatted time and the on icon, while 0 clears the label and restores
                // the off icon.
                long timeLeft = intent.getLongExtra("sleep_time", 0L);
                if (sleepTimeText != null) {
                    sleepTimeText.setText(timeLeft > 0 ? DurationFormat.format(timeLeft) : "");
                }
                if (sleepTimerItem != null) {
                    sleepTimerItem.setIcon(timeLeft > 0 ? R.drawable.sidebar_ic2_time_on : R.drawable.sidebar_ic2_time);
                }
            }
        }
    };

    private void refreshDrawerState() {
        // Each seen flag picks between a plain icon and a "_dot" variant, so an item keeps its dot
        // until the user has opened it once.
        if (LyricSettings.getInstance().marqueeSeen) {
            marqueeItem.setIcon(R.drawable.sidebar_ic_lamp);
        } else {
            marqueeItem.setIcon(R.drawable.sidebar_ic_lamp_dot);
        }
        if (LyricSettings.getInstance().slideSeen) {
            slideItem.setIcon(R.drawable.sidebar_slide);
        } else {
            slideItem.setIcon(R.drawable.sidebar_slide_dot);
        }
        // The menu button loses its dot only when slide and marquee were both seen and one of three
        // holds: the ad badge was seen, ads are off, or the user is pro.
        if ((LyricSettings.getInstance().slideSeen && LyricSettings.getInstance().marqueeSeen)
                && (LyricSettings.getInstance().adBadgeSeen || !AppUtils.isAdsEnabled(this) || UpdateChecker.isProUser())) {
            searchToolbar.setBackBtn(R.drawable.home_ic7_menu);
        } else {
            searchToolbar.setBackBtn(R.drawable.home_ic7_menu_dot);
        }
        // The checkbox shows as on only when the saved setting and the overlay permission agree.
        // Setting it runs the checkbox listener, which with permission re-saves and starts the
        // floating lyric.
        boolean hasOverlayPermission = SuspensionPermission.getInstance().check(this);
        if (LyricSettings.getInstance().floatingLyricEnabled && hasOverlayPermission) {
            slideCheckBox.setChecked(true);
        } else {
            slideCheckBox.setChecked(false);
        }
    }

    private void bindViews() {
        drawerLayout = findViewById(R.id.drawerLayout);
        slidingPanel = findViewById(R.id.slideLayout);

        searchToolbar = findViewById(R.id.toolbar);

        trackItem = findViewById(R.id.item_track);

        playlistItem = findViewById(R.id.item_playlist);

        artistItem = findViewById(R.id.item_artist);

        albumItem = findViewById(R.id.item_album);

        folderItem = findViewById(R.id.item_folder);

        videoItem = findViewById(R.id.item_video);

        coverImage = findViewById(R.id.iv_cover);

        dropdownImage = findViewById(R.id.iv_dropdown);

        playImage = findViewById(R.id.iv_play);

        queueImage = findViewById(R.id.iv_queue);

        favoriteImage = findViewById(R.id.iv_favorite);

        moreImage = findViewById(R.id.iv_more);

        titleLayout = findViewById(R.id.titleLayout);

        musicTitleText = findViewById(R.id.tv_music);
        // Selecting the title lets a single-line TextView with marquee ellipsizing scroll.
        musicTitleText.setSelected(true);

        artistText = findViewById(R.id.tv_artist);

        playButtonLayout = findViewById(R.id.playBtn);

        progressView = findViewById(R.id.round_progress);

        emptyText = findViewById(R.id.emptyText);

        playModeImage = findViewById(R.id.iv_play_mode);

        bottomQueueImage = findViewById(R.id.iv_bottom_queue);

        prevImage = findViewById(R.id.iv_prev);

        nextImage = findViewById(R.id.iv_next);

        bottomPlayImage = findViewById(R.id.iv_bottom_play);

        pitchImage = findViewById(R.id.iv_pitch);

        speedImage = findViewById(R.id.iv_speed);

        speedText = findViewById(R.id.tv_speed);

        positionText = findViewById(R.id.tv_position);

        durationText = findViewById(R.id.tv_duration);

        progressSeekBar = findViewById(R.id.sb_play);

        marqueeView = findViewById(R.id.marqueeView);

        playerFragment = new EqualizerFragment();
        // The transaction commit is asynchronous, so the fragment may not be attached yet when
        // later code in this method runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.play_container, playerFragment).commit();
        // The speed and pitch buttons are shown only on API 23 (M) and up, and hidden below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            speedImage.setVisibility(View.VISIBLE);
            pitchImage.setVisibility(View.VISIBLE);
        } else {
            speedImage.setVisibility(View.GONE);
            pitchImage.setVisibility(View.GONE);
        }
        // Shows the saved speed before any change arrives through onSpeedChange.
        showSpeed(SpeedSettings.getInstance().speed);
        // Order matters here. setupNavigationView uses searchToolbar, bound above, and it binds
        // marqueeSmallCircleView. setupMarquee, which runs next, needs that view.
        setupNavigationView();
        setupMarquee();
        // Fills the mini bar from the current song, or shows the empty text and locks the panel
        // when there is none.
        refreshNowPlaying();
    }

    private void openTrackFragment() {
        ActivityHelper.hideKeyboard(MainActivity.this);
        // The keyboard is hidden first so it does not stay open over the new fragment. The other
        // open*Fragment methods do the same.
        replaceMainFragment(TrackListFragment.newTitleInstance(getResources().getString(R.string.track)));
    }

    private void openTrackFragmentAfterAd() {
        // The *AfterAd methods are the actions handed to runWithInterstitial from onViewClick.
        // Each routes its opener through ActionRunner.run with this activity.
        ActionRunner.run(MainActivity.this, this::openTrackFragment);
    }

    private void openFolderFragmentAfterAd() {
        ActionRunner.run(MainActivity.this, this::openFolderFragment);
    }

    private void openPlaylistFragment() {
        ActivityHelper.hideKeyboard(MainActivity.this);
        replaceMainFragment(PlaylistFragment.newInstance());
    }

    private void openPlaylistFragmentAfterAd() {
        ActionRunner.run(MainActivity.this, this::openPlaylistFragment);
    }

    private void openArtistFragment() {
        ActivityHelper.hideKeyboard(MainActivity.this);
        replaceMainFragment(ArtistFragment.newInstance());
    }

    private void openArtistFragmentAfterAd() {
        ActionRunner.run(MainActivity.this, this::openArtistFragment);
    }

    private void openAlbumFragment() {
        ActivityHelper.hideKeyboard(MainActivity.this);
        replaceMainFragment(AlbumListFragment.newInstance());
    }

    private void openAlbumFragmentAfterAd() {
        ActionRunner.run(MainActivity.this, this::openAlbumFragment);
    }

    private void openFolderFragment() {
        ActivityHelper.hideKeyboard(MainActivity.this);
        replaceMainFragment(FolderFragment.newInstance());
    }

    /**
     * true sets LOCK_MODE_UNLOCKED and false sets LOCK_MODE_LOCKED_CLOSED. The panel listener
     * locks the drawer on expand and unlocks it on collapse.
     */
    private void setDrawerUnlocked(boolean unlocked) {
        if (drawerLayout == null) return;
        if (unlocked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    private void showSpeed(float speed) {
        // Locale.ENGLISH keeps a dot as the decimal separator on any device locale. For example,
        // 1.5f shows as "1.5x" and 2f as "2.0x".
        speedText.setText(String.format(Locale.ENGLISH, "%.1fx", speed));
    }

    private void loadCover(Song song) {
        // Nothing is loaded when there is no song, so the last cover stays in place.
        if (null == song) return;
        if (coverImage != null)
            ImageLoader.load(this, ArtworkUtil.getArtworkPath(this, song.getId(), song.getAlbumId()),
                    R.drawable.default_cover, 64, coverImage);
    }

    private void updateFavoriteIcon() {
        if (favoriteImage != null) {
            // The icon reflects MusicPlayerHelper's favourite check for the current song. The
            // receiver calls this on each playlist update.
            favoriteImage.setImageResource(MusicPlayerHelper.isCurrentSongFavorite(this) ? R.drawable.ic7_like_on : R.drawable.ic7_like);
        }
    }

    private void refreshNowPlaying() {
        Song song = MusicPlayerHelper.getCurrentSong();
        if (song != null) {
            if (emptyText != null) emptyText.setVisibility(View.GONE);
            if (slidingPanel != null) {
                // With a song, the panel can slide, and every part of the mini bar and the play
                // controls is refreshed.
                slidingPanel.setSlidingEnabled(true);
            }
            updateTrackInfo(song);
            loadCover(song);
            updateFavoriteIcon();
            updatePlayModeIcon();
            updatePlayPauseIcon();
        } else {
            if (emptyText != null) emptyText.setVisibility(View.VISIBLE);
            if (slidingPanel != null) {
                // Without a song, the panel is collapsed first and then locked, so an empty player
                // cannot stay open or be dragged up.
                slidingPanel.collapse();
                slidingPanel.setSlidingEnabled(false);
            }
        }
    }

    private void updatePlayModeIcon() {
        if (playModeImage != null) {
            // Modes 0 to 3 map to list, list cycle, single cycle and random. Any other value
            // leaves the current icon unchanged.
            switch (LyricSettings.getInstance().playMode) {
                case 0:
                    playModeImage.setImageResource(R.drawable.mode_list);
                    break;
                case 1:
                    playModeImage.setImageResource(R.drawable.mode_list_cycle);
                    break;
                case 2:
                    playModeImage.setImageResource(R.drawable.mode_single_cycle);
                    break;
                case 3:
                    playModeImage.setImageResource(R.drawable.mode_random);
                    break;
            }
        }
    }

    private void updatePlayPauseIcon() {
        if (playImage != null)
            playImage.setImageResource(MusicPlayerHelper.isMusicPlaying() ? R.drawable.ic_bar_pause : R.drawable.ic_bar_play);
        if (bottomPlayImage != null)
            bottomPlayImage.setImageResource(MusicPlayerHelper.isMusicPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
        // Restarts the progress tick. Removing pending 100 messages first keeps a single loop,
        // because each tick schedules the next one while music plays.
        if (handler != null) {
            handler.removeMessages(100);
            handler.sendEmptyMessage(100);
        }
    }

    private void updateTrackInfo(Song song) {
        if (song == null) return;
        // A null song is ignored, leaving the previous title and artist on screen.
        if (musicTitleText != null) musicTitleText.setText(song.getTitle());
        if (artistText != null) {
            artistText.setText(song.getArtist());
            // type 7 is a video entry, which has no artist line
            if (song.getType() == Song.TYPE_VIDEO) {
                artistText.setVisibility(View.GONE);
            } else {
                artistText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void replaceMainFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // The fragment is added on top rather than replacing the current one, so earlier fragments
        // stay underneath. The back stack entry lets onBackPressed pop it with the reverse slide
        // animations.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(
                R.anim.fragment_slide_right_enter,
                R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_right_exit).add(R.id.main_container, fragment).addToBackStack(null).commit();
    }

    @Override
    protected Class<? extends Service> getServiceClass() {
        // The base class uses this service class; once it is bound, onServiceBound runs.
        return MusicService.class;
    }

    /**
     * true shows the panel ad every time. false shows it only on the first such call, because
     * firstPanelAd is cleared once and never set again.
     */
    public void showPanelAd(boolean everyTime) {
        if (everyTime) {
            if (panelAdManager != null) panelAdManager.show(null);
        } else {
            if (firstPanelAd) {
                firstPanelAd = false;
                if (panelAdManager != null) panelAdManager.show(null);
            }
        }
    }

    @Override
    protected void onServiceBound() {
        // Repeats the now-playing refresh now that the service is bound, since earlier calls may
        // have found no current song or service.
        refreshNowPlaying();
        if (playerFragment != null) {
            playerFragment.refreshState();
        }
    }

    @Override
    protected void onGiftBadgeChanged(int visibility) {
        // Both gift badge hooks do nothing when the toolbar is not bound yet.
        if (searchToolbar != null)
            searchToolbar.setGiftBadgeViewVisibility(visibility);
    }

    @Override
    protected void hideGiftBadge() {
        if (searchToolbar != null)
            searchToolbar.hideGiftBadge();
    }


    public boolean isPanelExpanded() {
        // Returns false when the panel is not bound, so callers need no null check of their own.
        return slidingPanel != null && slidingPanel.isExpanded();
    }

    @Override
    public void onPitchChange(float pitch) {
        // Only saves the pitch. Unlike a speed change, it updates no label and no media session.
        SpeedSettings.getInstance().setPitch(pitch);
    }

    @Override
    public void onSpeedChange(float speed) {
        showSpeed(speed);
        // The label is updated before saving. The media session is then refreshed so the speed
        // change reaches the session state.
        SpeedSettings.getInstance().setSpeed(speed);
        if (MusicService.getInstance() != null) {
            MusicService.getInstance().updateMediaSessionState();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch-down outside the search box, while search is open, closes the search and
        // consumes the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (searchToolbar != null
                    && !searchToolbar.isInsideSearchField(ev.getX(), ev.getY())
                    && searchToolbar.isSearching()) {
                searchToolbar.closeSearch();
                return true;
            }
        }
        // Any other touch, or a touch inside the search field, is dispatched normally.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan helper sees every result first, whatever its request code.
        ScanSettings.handleActivityResult(this, requestCode, resultCode, data);
        if (requestCode == 123) {
            // Code 123 is the marquee settings screen opened from the drawer. The marquee is
            // restarted and the circle reattached to pick up the chosen settings.
            MarqueeHelper.startMarquee(this, marqueeView, MusicPlayerHelper.isMusicPlaying());
            MarqueeHelper.attachCircle(this, marqueeSmallCircleView);
        }
        if (StoragePermissionHelper.isRequestCode(this, requestCode)) {
            // When the storage permission request returns, the service is asked to update its
            // notification.
            if (MusicService.getInstance() != null)
                MusicService.getInstance().postNotificationUpdate();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes layers in order: the drawer, then the player's lyric layout, then the panel,
        // then the top stacked fragment. Only when none remain does the default handling run.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (slidingPanel.isExpanded()) {
            // If the player hid its lyric layout, that is the whole back action and the panel
            // stays expanded.
            if (playerFragment != null && playerFragment.hideLyricLayout()) return;
            slidingPanel.collapse();
        } else if (!getSupportFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The catch keeps destruction going in that case.
        try {
            unregisterReceiver(playbackReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            // Passing null removes every pending callback and message, which stops the progress
            // and promotion loops and any pending drawer close or delayed init.
            handler.removeCallbacksAndMessages(null);
        }
        MarqueeHelper.release();
        ThemeManager.getInstance().release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (slidingPanel.isExpanded()) {
            // Volume keys go to the player first, but only while the panel is expanded and lyrics
            // are not showing. When it handles the key, the event is consumed here.
            if (playerFragment != null && !playerFragment.isLyricShowing() && playerFragment.onVolumeKey(keyCode)) {
                ThemeManager.getInstance().release();
                return true;
            }
        }
        // Keys not consumed above are offered to ThemeManager next, and only then to the default
        // handling.
        if (ThemeManager.getInstance().handleKeyDown(this, keyCode)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission result is forwarded to all three ad managers and to the storage helper.
        listAdManager.onPermissionResult(requestCode, permissions, grantResults);
        videoAdManager.onPermissionResult(requestCode, permissions, grantResults);
        panelAdManager.onPermissionResult(requestCode, permissions, grantResults);
        StoragePermissionHelper.handleResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad item and its badge are recomputed on every resume, because the pro state or the
        // pending count may have changed while away.
        if (AppUtils.isAdsEnabled(this) && !UpdateChecker.isProUser()) {
            adItem.setVisible(true);
            if (UpdateChecker.getPendingCount() > 0) {
                adBadgeText.setText(String.valueOf(UpdateChecker.getPendingCount()));
                adBadgeText.setVisibility(View.VISIBLE);
            } else {
                adBadgeText.setVisibility(View.GONE);
            }
        } else {
            adItem.setVisible(false);
        }

        // If overlay permission was revoked while away, the box is unchecked. Its listener then
        // saves the setting off and stops the floating lyric.
        if (slideCheckBox != null && !SuspensionPermission.getInstance().check(this)) {
            slideCheckBox.setChecked(false);
        }
        MarqueeHelper.startMarquee(this, marqueeView, MusicPlayerHelper.isMusicPlaying());
        // When AdManager.shouldShow allows it, an interstitial is offered with no follow-up
        // action, which also starts the media scan in runWithInterstitial.
        if (AdManager.shouldShow(this)) {
            runWithInterstitial(null);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The callback passed is the empty method below, so only UpdateChecker's own work happens
        // on focus.
        UpdateChecker.runWhenFocused(this, MainActivity::onWindowFocusNoop);
    }

    private static void onWindowFocusNoop() {
    }

    @Override
    public void onViewClick(View view, int viewId) {
        if (viewId == R.id.item_track) {
            // Library shortcuts open only through the list ad manager's callback, so they do
            // nothing while listAdManager is null.
            runWithInterstitial(this::openTrackFragmentAfterAd);
        } else if (viewId == R.id.item_playlist) {
            runWithInterstitial(this::openPlaylistFragmentAfterAd);
        } else if (viewId == R.id.item_artist) {
            runWithInterstitial(this::openArtistFragmentAfterAd);
        } else if (viewId == R.id.item_album) {
            runWithInterstitial(this::openAlbumFragmentAfterAd);
        } else if (viewId == R.id.item_folder) {
            runWithInterstitial(this::openFolderFragmentAfterAd);
        } else if (viewId == R.id.item_video) {
            // Video uses the video ad manager and skips the media scan that runWithInterstitial starts.
            if (videoAdManager != null) {
                videoAdManager.show(new AdManager.Callback() {
                    @Override
                    public void onResult(boolean interstitialShown) {
                        // ContentActivity opens through ActionRunner once the video ad manager
                        // reports its result, whether or not an ad was shown.
                        ActionRunner.run(MainActivity.this, this::openContent);
                    }

                    @Override
                    public void onClosed() {
                    }

                    private void openContent() {
                        startActivity(new Intent(MainActivity.this, ContentActivity.class));
                    }
                });
            }
        } else if (viewId == R.id.emptyText) {
            // Tapping the empty text toggles playback through the same interstitial path as the
            // library shortcuts.
            runWithInterstitial(MusicPlayerHelper::togglePlayPause);
        } else if (viewId == R.id.titleLayout) {
            if (slidingPanel.isExpanded()) {
                slidingPanel.collapse();
            } else {
                slidingPanel.expand();
            }
        } else if (viewId == R.id.iv_play || viewId == R.id.iv_bottom_play) {
            MusicPlayerHelper.togglePlayPause();
        } else if (viewId == R.id.iv_queue || viewId == R.id.iv_bottom_queue) {
            // The queue dialog opens only when PlaylistMenuHelper reports it is available.
            if (PlaylistMenuHelper.isAvailable()) {
                QueueFragment.newInstance().show(getSupportFragmentManager(), QueueFragment.class.getSimpleName());
            }
        } else if (viewId == R.id.iv_dropdown) {
            if (slidingPanel.isExpanded()) {
                slidingPanel.collapse();
            }
        } else if (viewId == R.id.iv_favorite) {
            MusicPlayerHelper.addToFavorite();
        } else if (viewId == R.id.iv_more) {
            Song currentSong = MusicPlayerHelper.getCurrentSong();
            if (null != currentSong) {
                // The playlist menu is not offered for video entries, which get a toast instead.
                // Nothing happens when there is no current song.
                if (currentSong.getType() == Song.TYPE_VIDEO) {
                    ToastUtil.show(this, R.string.video_style_can_not_option);
                } else {
                    PlaylistMenuHelper.showMenu(this, view, currentSong);
                }
            }
        } else if (viewId == R.id.iv_play_mode) {
            MusicPlayerHelper.changePlayMode();
        } else if (viewId == R.id.iv_prev) {
            MusicPlayerHelper.skipTrack(false);
        } else if (viewId == R.id.iv_next) {
            MusicPlayerHelper.skipTrack(true);
        } else if (viewId == R.id.iv_pitch || viewId == R.id.iv_speed) {
            // Both buttons open the same tempo dialog. This activity implements TempoListener,
            // whose onPitchChange and onSpeedChange are above.
            TempoDialogFragment.newInstance().show(getSupportFragmentManager(), "TempoDialogFragment");
        }
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a destroyed activity alive. It
     * runs on the main looper, so it may touch views directly.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        public ActivityHandler(MainActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = activityRef.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (activity == null) return;
            switch (msg.what) {
                case 100:
                    if (MusicService.getInstance() != null) {
                        // Position and duration are narrowed to int for the views. For example,
                        // 30500 of 180000 sets the bar's max to 180000 and its progress to 30500,
                        // and both labels are formatted from those values.
                        int position = (int) MusicService.getInstance().getPosition();
                        int duration = (int) MusicService.getInstance().getDuration();
                        if (activity.progressView != null) {
                            activity.progressView.updateProgress(position, duration);
                        }
                        if (activity.progressSeekBar != null && activity.positionText != null && activity.durationText != null) {
                            activity.progressSeekBar.setMax(duration);
                            activity.progressSeekBar.setProgress(position);
                            activity.positionText.setText(DurationFormat.format(position));
                            activity.durationText.setText(DurationFormat.format(duration));
                        }
                        // The tick schedules itself again after one second only while the service
                        // is playing. After a pause it stops until updatePlayPauseIcon sends
                        // message 100 again.
                        if (MusicService.getInstance().isPlaying())
                            sendEmptyMessageDelayed(100, 1000);
                    }
                    break;
                case 101:
                    UpdateChecker.refreshPromotion(activity, activity.promotionLayout, activity.promotionIcon, activity.promotionAppInfo);
                    // The promotion refresh repeats every ten seconds with no stop condition. Only
                    // the removal of all messages in onDestroy ends it.
                    sendEmptyMessageDelayed(101, 10 * 1000);
                    break;
            }
        }
    }
}
