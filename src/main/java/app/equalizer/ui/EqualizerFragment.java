/*
 * Drives the player screen's equalizer and playback panel. It loads saved effect settings into the
 * sliders and reverb rows, applies each change through EffectController at once, and saves it
 * through VolumeUtil when a drag ends. Broadcasts from the player refresh cover art, lyrics,
 * visualizer, volume and effect state. A main-thread UpdateHandler sends the playback position to
 * the lyric views every 100 ms while playing, and also auto-hides the overlay buttons. Named band
 * presets live both in PresetDatabase and in an in-memory list, and the save, rename, delete and
 * apply paths keep the two matched with the preset label. setupViews must run first, because it
 * binds views, loads state before attaching listeners, and registers the receiver that onDestroy
 * unregisters.
 */
package app.equalizer.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.audiofx.PresetReverb;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenvaro.lyriclibrary.view.LyricView;
import com.fenvaro.lyriclibrary.view.TwoLyricView;
import com.fenvaro.musicplayer5.CooApplication;
import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.ui.activity.MainActivity;
import com.fenvaro.musicplayer5.ui.view.EqVerticalSeekbar;
import com.fenvaro.musicplayer5.ui.view.InterceptLinearLayout;
import com.fenvaro.musicplayer5.ui.view.VolumeView;
import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fenvaro.visualizerlibrary.view.CustomVisualizerView;

import adcallback.NativeAdListener;
import admodel.AdData;
import app.base.ClickableFragment;
import app.music.session.MusicPlayerHelper;
import app.player.util.AccessUtil;
import app.player.util.BitmapUtil;
import app.player.util.PlayerSettings;
import artwork.ArtworkUtil;
import common.DensityUtil;
import hf.KeyboardHelper;
import common.LayoutDirectionUtil;
import hf.ToastUtil;
import db.PresetDatabase;
import effects.EffectActions;
import effects.EffectController;
import app.audio.EqPreset;
import equalizer.music.player.bassboost.R;
import lyric.LyricListener;
import lyricdialog.LyricDialogFactory;
import model.Song;
import playback.PlayParams;
import audio.AudioPlayer;
import render.DefaultRenderer;
import render.VisualizerRenderer;
import settings.EffectState;
import settings.VolumeUtil;
import video.MediaItem;
import videoplayer.VideoPlayerEntry;
import visual.VisualizerLauncher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EqualizerFragment extends ClickableFragment {
    /**
     * Id of the song whose cover was last requested. It is -1 until the first song arrives, so the
     * first updateMusicInfo always loads a cover.
     */
    private long currentMusicId = -1L;
    /**
     * Ad flags. adHidden means the container is collapsed and may slide in. adReady means a loaded
     * ad sits in the container. adLoading blocks a second load while one is running.
     */
    private boolean adHidden;
    private boolean adReady;
    private boolean adLoading;
    /**
     * Posted by showAdIfReady one second after an ad is ready. It does nothing unless the fragment
     * is attached, the container exists and an ad has loaded. It animates only from the hidden
     * state, so a repeated post cannot replay the entry animation.
     */
    private Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || nativeAdLayout == null || !adReady) return;
            
            if (adHidden) {
                adHidden = false;
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_native_translate_enter);
                nativeAdLayout.startAnimation(anim);
                nativeAdLayout.setVisibility(View.VISIBLE);
                // The ad view placed in the container is stretched to fill it. The child check
                // skips a container that is still empty.
                if (nativeAdLayout.getChildCount() > 0 && nativeAdLayout.getChildAt(0) != null) {
                    View adView = nativeAdLayout.getChildAt(0);
                    ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    adView.setLayoutParams(layoutParams);
                }
            }
        }
    };
    /**
     * Created in setupViews. Several public methods test it for null because they can be called
     * before the views are set up.
     */
    private UpdateHandler uiHandler;
    /**
     * Registered in registerUpdateReceiver and unregistered in onDestroy. Each action maps to one
     * refresh path, so a broadcast redraws only what it names.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("equalizer.music.player.bassboost.UPDATE_MUSIC_INFO".equals(action)) {
                updateMusicInfo();
            } else if ("equalizer.music.player.bassboost.UPDATE_PLAY_STATE".equals(action)) {
                // A play-state change re-attaches or detaches the visualizer and restarts the
                // position polling loop, which stops itself once playback is no longer running.
                updateVisualizer();
                sendProgressUpdates();
            } else if ("equalizer.music.player.bassboost.UPDATE_COVER".equals(action)) {
                updateCover();
            } else if ("equalizer.music.player.bassboost.UPDATE_LYRIC".equals(action)) {
                updateLyric();
            } else if ("equalizer.music.player.bassboost.VOLUME_CHANGED".equals(action)) {
                if (volumeView != null) {
                    // -1 is the default for a missing extra, so a broadcast without
                    // volume_progress leaves the control alone.
                    int volumeProgress = intent.getIntExtra("volume_progress", -1);
                    boolean fromUser = intent.getBooleanExtra("volume_from_user", false);
                    if (volumeProgress > -1) {
                        volumeView.setVolumeProgress(volumeProgress, fromUser);
                    }
                }
            } else if (EffectActions.effectSwitchAction(context).equals(action)) {
                setEffectEnabled(intent.getBooleanExtra("enable", false));
            } else if (EffectActions.volumeSwitchAction(context).equals(action)) {
                // The enable extra is read into muted, and the slider is re-synced only when it is
                // false. The value is the stream volume as a percentage of its maximum; for
                // example, 7 of 15 gives 700 / 15 = 46 with integer division.
                boolean muted = intent.getBooleanExtra("enable", false);
                if (!muted && audioManager != null) {
                    int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                            * 100 / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    volumeView.setVolumeProgress(vol, true);
                }
            } else if (EffectActions.reverbResetAction(context).equals(action)) {
                // Clears the selection in memory and on screen only. The stored reverb preset is
                // not rewritten here.
                reverbPreset = 0;
                updateReverbIcons(reverbPreset);
            }
        }
    };
    private CustomVisualizerView visualizerView;
    private ImageView coverImage;
    private ImageView moreVisualButton;
    private ImageView bindLyricButton;

    private ImageView mvButton;
    private ViewGroup nativeAdLayout;
    private TwoLyricView twoLyricView;
    private RelativeLayout lyricLayout;
    private LyricView lyricView;

    private ImageView editLyricButton;

    private InterceptLinearLayout reverbLayout;
    private TextView reverbSmallRoomView;
    private TextView reverbMediumRoomView;
    private TextView reverbLargeRoomView;
    private TextView reverbMediumHallView;
    private TextView reverbLargeHallView;
    private TextView reverbPlateView;

    private ImageView effectSwitch;

    private TextView presetNameView;

    private EqVerticalSeekbar bassSeekbar;
    private EqVerticalSeekbar virtualSeekbar;
    private EqVerticalSeekbar band1Seekbar;
    private EqVerticalSeekbar band2Seekbar;
    private EqVerticalSeekbar band3Seekbar;
    private EqVerticalSeekbar band4Seekbar;
    private EqVerticalSeekbar band5Seekbar;
    private VolumeView volumeView;

    /**
     * Current level of each of the five bands, in the units the presets store. Preset apply
     * replaces it wholesale, and the band listeners edit it in place, so it must never share an
     * array with a preset.
     */
    private int[] bandLevels;
    /**
     * Active PresetReverb constant, or 0 for none. It is kept while the effect switch is off, so
     * re-enabling highlights the same row again.
     */
    private int reverbPreset;
    /**
     * Presets read from PresetDatabase in syncState. The dialogs add, rename and remove entries
     * here alongside the database, so list and storage stay matched without a new query.
     */
    private List<EqPreset> presets;
    private AudioManager audioManager;
    private Vibrator vibrator;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_play;
    }

    /**
     * Opens the edit dialog for the preset at index, with rename and delete. index must still be
     * valid in presets when a button is tapped.
     */
    private void showRenamePresetDialog(final int index) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.edit_preset, null);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.setContentView(contentView);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText bring up the soft keyboard inside an
        // AlertDialog that uses a custom content view.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);

        EditText renameEt = contentView.findViewById(R.id.rename_etv);
        ImageView cancel = contentView.findViewById(R.id.cancel);
        Button deleteBtn = contentView.findViewById(R.id.delete);
        Button saveBtn = contentView.findViewById(R.id.save);
        renameEt.setText(presets.get(index).getName());
        KeyboardHelper.showKeyboard(renameEt);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardHelper.hideKeyboard(renameEt);
                dialog.dismiss();
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed from storage first, then from the list. The label falls back
                // to the custom text only if it was showing this preset's name.
                new PresetDatabase(getActivity()).delete(presets.get(index).getId());
                if (presetNameView.getText().toString().equals(presets.get(index).getName()))
                    presetNameView.setText(getResources().getString(R.string.custom));

                presets.remove(index);
                ToastUtil.show(getActivity(), R.string.success);

                KeyboardHelper.hideKeyboard(renameEt);
                dialog.dismiss();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs in this order: empty name, then length, then duplicates. A name
                // of 80 or more characters is refused, so 79 is the longest accepted. The
                // duplicate scan compares trimmed names across every preset, including the one
                // being renamed, so saving it unchanged is reported as a duplicate.
                String name = renameEt.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(getActivity(), R.string.name_not_null);
                    return;
                }
                if (name.length() >= 80) {
                    ToastUtil.show(getActivity(), R.string.name_max_length);
                    return;
                }
                for (int i = 0; i < presets.size(); i++) {
                    if (presets.get(i).getName().trim().equals(name)) {
                        ToastUtil.show(getActivity(), R.string.name_duplicate);
                        return;
                    }
                }

                // The label is compared with the old name before the in-memory preset is renamed.
                // If these two steps were swapped, the comparison would use the new name and the
                // label would never follow.
                if (presetNameView.getText().toString().equals(presets.get(index).getName()))
                    presetNameView.setText(name);

                new PresetDatabase(getActivity()).rename(presets.get(index).getId(), name);
                presets.get(index).setName(name);
                ToastUtil.show(getActivity(), R.string.success);

                KeyboardHelper.hideKeyboard(renameEt);
                dialog.dismiss();
            }
        });
    }

    /**
     * Saves the current bandLevels as a new named preset, using the same validation rules as the
     * rename dialog.
     */
    private void showSavePresetDialog() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.save_preset, null);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.setContentView(contentView);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);

        EditText saveEt = contentView.findViewById(R.id.rename_etv);
        Button cancelBtn = contentView.findViewById(R.id.cancel);
        Button saveBtn = contentView.findViewById(R.id.save);
        KeyboardHelper.showKeyboard(saveEt);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardHelper.hideKeyboard(saveEt);
                dialog.dismiss();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = saveEt.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(getActivity(), R.string.name_not_null);
                    return;
                }
                if (name.length() >= 80) {
                    ToastUtil.show(getActivity(), R.string.name_max_length);
                    return;
                }
                for (int i = 0; i < presets.size(); i++) {
                    if (presets.get(i).getName().trim().equals(name)) {
                        ToastUtil.show(getActivity(), R.string.name_duplicate);
                        return;
                    }
                }

                EqPreset eqPreset = new EqPreset();
                eqPreset.setName(name);
                // A copy is stored so that later slider moves, which write into bandLevels, cannot
                // change the saved preset.
                eqPreset.setBandLevels(Arrays.copyOf(bandLevels, bandLevels.length));
                int id = new PresetDatabase(getActivity()).insert(eqPreset);
                // A negative id from insert means the row was not written. The preset is then kept
                // out of the list and the label is left as it was.
                if (id < 0) {
                    ToastUtil.show(getActivity(), R.string.fail);
                } else {
                    eqPreset.setId(id);
                    presets.add(eqPreset);

                    presetNameView.setText(name);
                    ToastUtil.show(getActivity(), R.string.success);
                }

                KeyboardHelper.hideKeyboard(saveEt);
                dialog.dismiss();
            }
        });
    }

    /**
     * True only once the full lyric layout exists and is visible.
     */
    public boolean isLyricShowing() {
        return lyricLayout != null && lyricLayout.getVisibility() == View.VISIBLE;
    }



    /**
     * Returns whether this call hid the layout, so the caller knows whether anything changed.
     */
    public boolean hideLyricLayout() {
        if (lyricLayout != null && lyricLayout.getVisibility() == View.VISIBLE) {
            lyricLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Shows the ad when one is loaded, or starts a load when none is. A successful load calls back
     * into this method.
     */
    public void showAdIfReady() {
        if (!CooApplication.getInstance().showNativeAd)
            return;
        // The slide-in is scheduled only while the host is MainActivity with its panel expanded.
        // Any pending post is replaced rather than stacked, so repeated calls within a second give
        // one run.
        if (adReady) {
            if (getActivity() instanceof MainActivity) {
                boolean panelExpanded = ((MainActivity) getActivity()).isPanelExpanded();
                if (panelExpanded && uiHandler != null) {
                    uiHandler.removeCallbacks(showAdRunnable);
                    uiHandler.postDelayed(showAdRunnable, 1000L);
                }
            }
        } else {
            loadAd();
        }
    }

    /**
     * Asks the ad helper to fill nativeAdLayout. It is skipped when ads are switched off or a load
     * is already running.
     */
    private void loadAd() {
        if (!CooApplication.getInstance().showNativeAd)
            return;
        if (adLoading)
            return;
        adLoading = true;
        AdsHelper.getInstance(getActivity().getApplication()).loadNativeAd(getActivity(), nativeAdLayout, "", 0, true, new NativeAdListener() {
            @Override
            public void onAdLoaded(AdData data) {
                adReady = true;
                // The ad is marked hidden and kept GONE here, so the slide-in from showAdRunnable
                // is what first shows it.
                adHidden = true;
                adLoading = false;
                nativeAdLayout.setVisibility(View.GONE);
                showAdIfReady();
            }

            @Override
            public void onAdFailed(String error) {
                // Clearing both flags lets the next showAdIfReady start a fresh load.
                adReady = false;
                adLoading = false;
            }

            @Override
            public void onAdClosed() {
                // Cancels a pending slide-in so a closed ad does not reappear. It then collapses
                // the container once and turns off the application-wide ad flag, which makes later
                // showAdIfReady and loadAd calls return at once.
                if (uiHandler != null) {
                    uiHandler.removeCallbacks(showAdRunnable);
                }
                if (!adHidden) {
                    adHidden = true;
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_native_translate_exit);
                    nativeAdLayout.startAnimation(anim);
                    nativeAdLayout.setVisibility(View.GONE);
                    CooApplication.getInstance().showNativeAd = false;
                }
            }
        });
    }

    /**
     * Launches the video player for the current song when it is a video, with a playlist made of
     * only the video items in the queue.
     */
    private void openMv() {
        Song currentSong = MusicPlayerHelper.getCurrentSong();
        if (currentSong != null && currentSong.getType() == Song.TYPE_VIDEO) {
            List<Song> songs = MusicPlayerHelper.getQueue();
            List<MediaItem> musicList = new ArrayList<>();
            if (songs != null && !songs.isEmpty()) {
                // currentIndex points into the filtered list, not the queue. For a queue of audio,
                // video A, audio, video B with B current, the list is A, B and the index is 1. If
                // the current song is not found, the player starts at 0.
                int currentIndex = 0;
                for (int i = 0; i < songs.size(); i++) {
                    Song song = songs.get(i);
                    if (song.getType() == Song.TYPE_VIDEO) {
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.setId(song.getId());
                        mediaItem.setUri(song.getUri().toString());
                        mediaItem.setTitle(song.getTitle());
                        mediaItem.setArtist(song.getArtist());
                        mediaItem.setDuration(song.getDuration());
                        musicList.add(mediaItem);
                        if (song.getId() == currentSong.getId()) {
                            currentIndex = musicList.size() - 1;
                        }
                    }
                }
                // A failed launch is printed and otherwise ignored, so this screen stays
                // unchanged.
                try {
                    VideoPlayerEntry.getProvider().getLauncher().launch(requireActivity(), new PlayParams.Builder()
                            .setExternal(false)
                            .setMediaList(musicList)
                            .setPosition(currentIndex)
                            .build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Public refresh for the host. It runs the same three updates that open syncState, without
     * reloading effects or presets.
     */
    public void refreshState() {
        updateMusicInfo();
        updateLyric();
        updateVisualizer();
    }

    /**
     * Returns true when the key was applied to the in-app volume control, so the caller can
     * consume it. Any other key, or no volume view yet, returns false.
     */
    public boolean onVolumeKey(int keyCode) {
        if (volumeView != null) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                volumeView.adjustVolume(true);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                volumeView.adjustVolume(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Called with the inflated layout. The handler is created before any view work because
     * syncState and the receiver paths post to it.
     */
    @Override
    public void setupViews(View rootView) {
        uiHandler = new UpdateHandler(this);
        nativeAdLayout = rootView.findViewById(R.id.native_ad_layout);
        coverImage = rootView.findViewById(R.id.iv_cover);
        moreVisualButton = rootView.findViewById(R.id.iv_more_visual);
        bindLyricButton = rootView.findViewById(R.id.iv_bind_lyric);
        mvButton = rootView.findViewById(R.id.iv_mv);
        visualizerView = rootView.findViewById(R.id.visualizer_view);
        twoLyricView = rootView.findViewById(R.id.twoLyricView);
        lyricLayout = rootView.findViewById(R.id.lyricLayout);
        lyricView = rootView.findViewById(R.id.lyricView);

        editLyricButton = rootView.findViewById(R.id.iv_edit_lyric);

        reverbLayout = rootView.findViewById(R.id.reverb_layout);
        reverbSmallRoomView = rootView.findViewById(R.id.reverb_s_room);
        reverbMediumRoomView = rootView.findViewById(R.id.reverb_m_room);
        reverbLargeRoomView = rootView.findViewById(R.id.reverb_l_room);
        reverbMediumHallView = rootView.findViewById(R.id.reverb_m_hall);
        reverbLargeHallView = rootView.findViewById(R.id.reverb_l_hall);
        reverbPlateView = rootView.findViewById(R.id.reverb_plate);

        effectSwitch = rootView.findViewById(R.id.iv_effect_switch);

        presetNameView = rootView.findViewById(R.id.tv_preset);

        bassSeekbar = rootView.findViewById(R.id.sb_bass);
        virtualSeekbar = rootView.findViewById(R.id.sb_virtual);
        band1Seekbar = rootView.findViewById(R.id.sb_eq1);
        band2Seekbar = rootView.findViewById(R.id.sb_eq2);
        band3Seekbar = rootView.findViewById(R.id.sb_eq3);
        band4Seekbar = rootView.findViewById(R.id.sb_eq4);
        band5Seekbar = rootView.findViewById(R.id.sb_eq5);

        volumeView = rootView.findViewById(R.id.volumeView);
        volumeView.setShowFloatValue(true);

        VisualizerRenderer visualizerRenderer = new DefaultRenderer();
        visualizerRenderer.setScale(1.0f);
        visualizerView.setRenderer(visualizerRenderer);
        visualizerView.setScaleHeight(1.0f);

        // Cached system services. selectReverb fetches audioManager again if it is null.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        // Order matters here. Saved state is pushed into the views before listeners are attached,
        // so the initial setProgress calls cannot save or re-apply values. The receiver is
        // registered last, once every view it touches is bound.
        syncState();
        bindListeners();
        registerUpdateReceiver();
    }

    private void syncState() {
        updateMusicInfo();
        updateLyric();
        updateVisualizer();

        // reverb is reset while the music stream is muted
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            // Writing 0 back makes the muted reset last across sessions, instead of only hiding
            // the selection this time.
            VolumeUtil.saveReverbPreset(getActivity(), 0);
            reverbPreset = 0;
        } else {
            reverbPreset = VolumeUtil.getReverbPreset(getActivity());
        }

        updateReverbIcons(reverbPreset);

        bassSeekbar.setProgress(VolumeUtil.getBassBoost(getActivity()));
        virtualSeekbar.setProgress(VolumeUtil.getVirtualizer(getActivity()));

        // Bands map to slider progress as level * 100 + 1500; for example, level 3 gives 1800 and
        // level -2 gives 1300. The stored array must hold at least five entries.
        bandLevels = VolumeUtil.getBandLevels(getActivity());
        band1Seekbar.setProgress(bandLevels[0] * 100 + 1500);
        band2Seekbar.setProgress(bandLevels[1] * 100 + 1500);
        band3Seekbar.setProgress(bandLevels[2] * 100 + 1500);
        band4Seekbar.setProgress(bandLevels[3] * 100 + 1500);
        band5Seekbar.setProgress(bandLevels[4] * 100 + 1500);

        // Presets must be loaded before updatePresetName, which matches bandLevels against them.
        presets = new PresetDatabase(getActivity()).queryAll();
        updatePresetName();

        // Applied after reverbPreset is set, because setEffectEnabled redraws the reverb icons
        // from it.
        setEffectEnabled(EffectState.getInstance().enabled);
        loadAd();
    }

    private void bindListeners() {
        // A touch-down on the visualizer toggles the overlay buttons. Returning false leaves the
        // event to the view's own handling.
        visualizerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (moreVisualButton.getVisibility() == View.VISIBLE) {
                        hideControls();
                    } else {
                        showControls();
                    }
                }
                return false;
            }
        });

        // Clicks on all of these views are handled in onViewClick.
        setClickListeners(moreVisualButton, bindLyricButton, editLyricButton, mvButton,
                reverbLayout, reverbSmallRoomView, reverbMediumRoomView,
                reverbLargeRoomView, reverbMediumHallView, reverbLargeHallView,
                reverbPlateView, effectSwitch, presetNameView);

        bindBandListeners(band1Seekbar, band2Seekbar, band3Seekbar, band4Seekbar, band5Seekbar);

        // Bass and virtualizer follow one pattern: every progress change is applied to the effect
        // at once, but it is saved only when the drag ends. The shown value is a percentage of the
        // slider maximum, so a progress of half the maximum shows 50.
        bassSeekbar.setOnProgressChangedListener(new EqVerticalSeekbar.OnProgressChangedListener() {
            @Override
            public void onTouchWhenDisabled() {
                showEnableEffectTip();
            }

            @Override
            public void onStopTrackingTouch(EqVerticalSeekbar seekBar) {
                VolumeUtil.saveBassBoost(getActivity(), seekBar.getProgress());
            }

            @Override
            public void onProgressChanged(EqVerticalSeekbar seekBar, int progress, boolean fromUser) {
                seekBar.setValue(String.valueOf(progress * 100 / seekBar.getMax()));

                EffectController.setBassBoost(progress);
                if (fromUser && PlayerSettings.getInstance().isVibrationEnabled()) {
                    // The pattern {0, 15} with repeat -1 gives one 15 ms pulse with no delay, once
                    // for each user progress step.
                    vibrator.vibrate(new long[]{0, 15}, -1);
                }
            }
        });

        virtualSeekbar.setOnProgressChangedListener(new EqVerticalSeekbar.OnProgressChangedListener() {
            @Override
            public void onTouchWhenDisabled() {
                showEnableEffectTip();
            }

            @Override
            public void onStopTrackingTouch(EqVerticalSeekbar seekBar) {
                VolumeUtil.saveVirtualizer(getActivity(), seekBar.getProgress());
            }

            @Override
            public void onProgressChanged(EqVerticalSeekbar seekBar, int progress, boolean fromUser) {
                seekBar.setValue(String.valueOf(progress * 100 / seekBar.getMax()));

                EffectController.setVirtualizer(progress);
                if (fromUser && PlayerSettings.getInstance().isVibrationEnabled()) {
                    vibrator.vibrate(new long[]{0, 15}, -1);
                }
            }
        });

        // A tap on the two-line lyric preview opens the full lyric layout only when lyrics exist.
        twoLyricView.setOnLyricListener(new LyricListener() {
            @Override
            public void onLyricTap(boolean hasLyrics) {
                if (hasLyrics) {
                    lyricLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        lyricView.setOnPlayClickListener(new LyricListener() {
            @Override
            public boolean onPlayClick(long progress) {
                // Tapping play at a lyric line seeks the player to that line's time and resumes
                // playback.
                AudioPlayer.getInstance().seekTo((int) progress);
                MusicPlayerHelper.resumeMusic();
                return true;
            }

            @Override
            public void onLyricTap(boolean hasLyrics) {
                lyricLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds the five band sliders. Index i is captured for each slider, so each listener writes to
     * its own slot in bandLevels and its own EffectController band. Null entries are skipped but
     * still use up an index.
     */
    private void bindBandListeners(EqVerticalSeekbar... seekbars) {
        for (int i = 0; i < seekbars.length; i++) {
            EqVerticalSeekbar seekbar = seekbars[i];
            if (seekbar == null) continue;
            final int index = i;
            seekbar.setOnProgressChangedListener(new EqVerticalSeekbar.OnProgressChangedListener() {
                @Override
                public void onTouchWhenDisabled() {
                    showEnableEffectTip();
                }

                @Override
                public void onStopTrackingTouch(EqVerticalSeekbar seekBar) {
                    // The whole array is saved when the drag ends on any band.
                    VolumeUtil.saveBandLevels(getActivity(), bandLevels);
                }

                @Override
                public void onProgressChanged(EqVerticalSeekbar seekBar, int progress, boolean fromUser) {
                    // seekbar progress is the band level times 100, offset by 1500
                    int level = (progress - 1500) / 100;
                    // Integer division truncates toward zero, so 1750 reads as +2 and 1250 as -2.
                    // Positive levels get an explicit plus sign, and zero shows as 0.
                    seekBar.setValue(level > 0 ? "+" + level : String.valueOf(level));
                    // Only changes reported as fromUser write into bandLevels, push the band to
                    // EffectController and recheck which preset the levels now match.
                    if (fromUser) {
                        bandLevels[index] = level;
                        EffectController.setBandLevel(index, level);
                        updatePresetName();
                        if (PlayerSettings.getInstance().isVibrationEnabled()) {
                            vibrator.vibrate(new long[]{0, 15}, -1);
                        }
                    }
                }
            });
        }
    }

    /**
     * Handles clicks for the views registered in bindListeners.
     */
    @Override
    public void onViewClick(View v, int viewId) {
        if (viewId == R.id.iv_more_visual) {
            boolean visualPurchase = AccessUtil.hasAccess(getActivity());
            // Without access, the main activity's panel ad is shown and the full visualizer is not
            // opened.
            if (!visualPurchase) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showPanelAd(true);
                }
                return;
            }
            // This view's visualizer is released before the full visualizer screen starts.
            visualizerView.release();
            VisualizerLauncher.start(getActivity(), 0, true);
        } else if (viewId == R.id.iv_bind_lyric || viewId == R.id.iv_edit_lyric) {
            // Binding and editing lyrics open the same dialog for the current song, which can be
            // null when nothing is loaded.
            Song song = MusicPlayerHelper.getCurrentSong();
            LyricDialogFactory.create(getActivity(), song)
                    .show();

        } else if (viewId == R.id.iv_mv) {
            openMv();

        } else if (viewId == R.id.reverb_layout) {
            // Taps on the reverb layout itself only show the enable tip, and only while effects
            // are off.
            showEnableEffectTip();

        } else if (viewId == R.id.reverb_s_room) {
            // Each reverb row passes its PresetReverb constant, and selectReverb toggles it.
            selectReverb(PresetReverb.PRESET_SMALLROOM);

        } else if (viewId == R.id.reverb_m_room) {
            selectReverb(PresetReverb.PRESET_MEDIUMROOM);

        } else if (viewId == R.id.reverb_l_room) {
            selectReverb(PresetReverb.PRESET_LARGEROOM);

        } else if (viewId == R.id.reverb_m_hall) {
            selectReverb(PresetReverb.PRESET_MEDIUMHALL);

        } else if (viewId == R.id.reverb_l_hall) {
            selectReverb(PresetReverb.PRESET_LARGEHALL);

        } else if (viewId == R.id.reverb_plate) {
            selectReverb(PresetReverb.PRESET_PLATE);

        } else if (viewId == R.id.iv_effect_switch) {
            // The flipped value is saved in EffectState first, then the controls are redrawn, then
            // the audio effects are switched, all from that one value.
            boolean enable = !EffectState.getInstance().enabled;
            EffectState.getInstance().setEnabled(getActivity(), enable);
            setEffectEnabled(enable);
            EffectController.setEnabled(enable);

        } else if (viewId == R.id.tv_preset) {
            // The preset picker opens only while effects are on; otherwise the enable tip is
            // shown.
            boolean enable = EffectState.getInstance().enabled;
            if (!enable) {
                showEnableEffectTip();
                return;
            }

            PresetFragment presetFragment = PresetFragment.newInstance();
            presetFragment.show(getChildFragmentManager(), PresetFragment.class.getSimpleName());
            // The picker receives the presets list and current levels, and its callbacks use
            // positions in that same list.
            presetFragment.setPresets(presets, bandLevels);
            presetFragment.setPresetListener(new PresetFragment.PresetSelectListener() {
                @Override
                public void onPresetApplied(int position) {
                    EqPreset preset = presets.get(position);
                    presetNameView.setText(preset.getName());
                    // A copy is taken so that later band edits cannot change the preset held in
                    // presets.
                    bandLevels = Arrays.copyOf(preset.getBandLevels(), preset.getBandLevels().length);

                    band1Seekbar.setProgress(bandLevels[0] * 100 + 1500);
                    band2Seekbar.setProgress(bandLevels[1] * 100 + 1500);
                    band3Seekbar.setProgress(bandLevels[2] * 100 + 1500);
                    band4Seekbar.setProgress(bandLevels[3] * 100 + 1500);
                    band5Seekbar.setProgress(bandLevels[4] * 100 + 1500);

                    // The applied levels are saved and pushed to EffectController here directly,
                    // rather than through the band listeners, which act only on user changes.
                    VolumeUtil.saveBandLevels(getActivity(), bandLevels);

                    EffectController.setBandLevels(bandLevels);
                }

                @Override
                public void onPresetEditRequested(int position) {
                    showRenamePresetDialog(position);
                }

                @Override
                public void onSaveRequested() {
                    showSavePresetDialog();
                }
            });
        }
    }


    /**
     * Redraws every effect control for the on or off state without changing reverbPreset. While
     * off, the icons show no reverb, and reverbPreset is shown again when effects are re-enabled.
     */
    private void setEffectEnabled(boolean enable) {
        effectSwitch.setImageResource(enable ? R.drawable.eq_on : R.drawable.eq_off);

        updateReverbIcons(enable ? reverbPreset : 0);

        // The reverb layout gets the inverse flag, so it intercepts while effects are off, and the
        // rows themselves are disabled as well.
        reverbLayout.setIntercept(!enable);
        reverbSmallRoomView.setEnabled(enable);
        reverbMediumRoomView.setEnabled(enable);
        reverbLargeRoomView.setEnabled(enable);
        reverbMediumHallView.setEnabled(enable);
        reverbLargeHallView.setEnabled(enable);
        reverbPlateView.setEnabled(enable);

        bassSeekbar.setEnabled(enable);
        virtualSeekbar.setEnabled(enable);
        band1Seekbar.setEnabled(enable);
        band2Seekbar.setEnabled(enable);
        band3Seekbar.setEnabled(enable);
        band4Seekbar.setEnabled(enable);
        band5Seekbar.setEnabled(enable);

        presetNameView.setSelected(enable);
        presetNameView.setTextColor(enable ? getResources().getColor(R.color.colorAccent) : getResources().getColor(R.color.colorDark));

    }

    /**
     * Toggles a reverb preset. Nothing happens while effects are off, and a muted music stream
     * shows a toast instead, matching the reset to no reverb applied while muted.
     */
    private void selectReverb(final int preset) {
        if (!EffectState.getInstance().enabled) return;
        if (audioManager == null) {
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            ToastUtil.show(getActivity(), R.string.boost_zero);
            return;
        }

        // selecting the active preset again turns reverb off
        if (reverbPreset == preset) {
            reverbPreset = 0;
        } else {
            reverbPreset = preset;
        }
        updateReverbIcons(reverbPreset);

        // The same value, 0 included, is applied and saved, so turning reverb off also lasts.
        EffectController.setReverb(reverbPreset);
        VolumeUtil.saveReverbPreset(getActivity(), reverbPreset);
    }

    /**
     * Marks only the row whose PresetReverb constant equals preset; 0 matches none of the six, so
     * all rows show the off icon. Bounds are set because setCompoundDrawables draws with the
     * drawable's existing bounds instead of its intrinsic size.
     */
    private void updateReverbIcons(final int preset) {

        Drawable drawableOff = getResources().getDrawable(R.drawable.reverb_off);
        drawableOff.setBounds(0, 0, drawableOff.getMinimumWidth(), drawableOff.getMinimumHeight());
        Drawable drawableOn = getResources().getDrawable(R.drawable.reverb_on);
        drawableOn.setBounds(0, 0, drawableOn.getMinimumWidth(), drawableOn.getMinimumHeight());

        reverbSmallRoomView.setCompoundDrawables((preset == PresetReverb.PRESET_SMALLROOM) ? drawableOn : drawableOff, null, null, null);
        reverbMediumRoomView.setCompoundDrawables((preset == PresetReverb.PRESET_MEDIUMROOM) ? drawableOn : drawableOff, null, null, null);
        reverbLargeRoomView.setCompoundDrawables((preset == PresetReverb.PRESET_LARGEROOM) ? drawableOn : drawableOff, null, null, null);
        reverbMediumHallView.setCompoundDrawables((preset == PresetReverb.PRESET_MEDIUMHALL) ? drawableOn : drawableOff, null, null, null);
        reverbLargeHallView.setCompoundDrawables((preset == PresetReverb.PRESET_LARGEHALL) ? drawableOn : drawableOff, null, null, null);
        reverbPlateView.setCompoundDrawables((preset == PresetReverb.PRESET_PLATE) ? drawableOn : drawableOff, null, null, null);
    }

    /**
     * Does nothing when effects are already on; otherwise it shows a toast and highlights the
     * switch.
     */
    private void showEnableEffectTip() {
        if (EffectState.getInstance().enabled) return;

        ToastUtil.show(getActivity(), R.string.turn_on_equalizer_tip);
        LayoutDirectionUtil.highlight(effectSwitch);
    }

    /**
     * Labels the first preset whose levels equal bandLevels element by element, or shows the
     * custom text when none matches. With no presets loaded, the label is left as it is.
     */
    private void updatePresetName() {
        if (presets != null && presets.size() > 0) {
            EqPreset selectedPreset = null;
            for (EqPreset preset : presets) {
                if (Arrays.equals(bandLevels, preset.getBandLevels())) {
                    selectedPreset = preset;
                    break;
                }
            }
            if (selectedPreset != null) {
                presetNameView.setText(selectedPreset.getName());
            } else {
                presetNameView.setText(getResources().getString(R.string.custom));
            }
        }
    }

    /**
     * Restarts the polling loop. A queued tick is removed first, so only one loop runs however
     * often this is called.
     */
    public void sendProgressUpdates() {
        if (uiHandler != null) {
            uiHandler.removeMessages(UpdateHandler.MSG_UPDATE_PROGRESS);
            uiHandler.sendEmptyMessage(UpdateHandler.MSG_UPDATE_PROGRESS);
        }
    }

    /**
     * The cover reloads only when the song id changes, while the MV button is refreshed every
     * time. A null song leaves currentMusicId and the cover untouched.
     */
    private void updateMusicInfo() {
        Song song = MusicPlayerHelper.getCurrentSong();
        if (song != null) {
            if (song.getId() != currentMusicId) {
                currentMusicId = song.getId();
                updateCover();
            }
        }
        updateMvButton();
    }

    private void updateCover() {
        if (getActivity() == null) return;
        Song song = MusicPlayerHelper.getCurrentSong();
        if (song != null) {
            // Glide is tied to the application rather than this fragment, so the load follows the
            // application's lifecycle. The bitmap is requested at 200 dp and center-cropped.
            String coverUrl = ArtworkUtil.getArtworkPath(getActivity(), song.getId(), song.getAlbumId());
            Glide.with(CooApplication.getInstance()).asBitmap()
                    .override(DensityUtil.dpToPx(getActivity(), 200.0F))
                    .load(coverUrl)
                    .centerCrop()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // A failed load falls back to the bundled default cover. Exceptions
                            // while converting or setting the bitmap are printed and ignored.
                            try {
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_cover);
                                coverImage.setImageBitmap(BitmapUtil.toCover(bitmap));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            try {
                                coverImage.setImageBitmap(BitmapUtil.toCover(resource));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            // With no current song, the default cover is decoded and shown right away.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_cover);
            coverImage.setImageBitmap(BitmapUtil.toCover(bitmap));
        }
    }

    /**
     * Gives both lyric views the service's current lyric list, then restarts position polling so
     * they move to the right line.
     */
    private void updateLyric() {
        if (lyricView == null || twoLyricView == null) return;
        if (MusicService.getInstance() != null) {
            twoLyricView.setLyricList(MusicService.getInstance().getLyricList());
            lyricView.setLyricList(MusicService.getInstance().getLyricList());
        }
        sendProgressUpdates();
    }

    /**
     * Shown only when the current song is of the video type.
     */
    private void updateMvButton() {
        Song media = MusicPlayerHelper.getCurrentSong();
        if (media != null && media.getType() == Song.TYPE_VIDEO) {
            mvButton.setVisibility(View.VISIBLE);
        } else {
            mvButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the overlay buttons in to 60% opacity over 100 ms, and shows the lyric button only
     * when lyrics are enabled. Each call restarts the three-second timer after which UpdateHandler
     * hides them again.
     */
    private void showControls() {
        AlphaAnimation animation = new AlphaAnimation(0f, 0.6f);
        animation.setDuration(100);

        if (moreVisualButton != null && moreVisualButton.getVisibility() == View.GONE) {
            moreVisualButton.setVisibility(View.VISIBLE);
            moreVisualButton.startAnimation(animation);
        }
        if (bindLyricButton != null && bindLyricButton.getVisibility() == View.GONE
                && PlayerSettings.getInstance().isLyricEnabled()) {
            bindLyricButton.setVisibility(View.VISIBLE);
            bindLyricButton.startAnimation(animation);
        }
        if (uiHandler != null) {
            uiHandler.removeMessages(UpdateHandler.MSG_DELAY_HIDE_CONTROL);
            uiHandler.sendEmptyMessageDelayed(UpdateHandler.MSG_DELAY_HIDE_CONTROL, 3000);
        }
    }

    /**
     * Plays the reverse fade and cancels any pending auto-hide, since the controls are already
     * gone.
     */
    private void hideControls() {
        AlphaAnimation animation = new AlphaAnimation(0.6f, 0f);
        animation.setDuration(100);

        if (moreVisualButton != null && moreVisualButton.getVisibility() == View.VISIBLE) {
            moreVisualButton.setVisibility(View.GONE);
            moreVisualButton.startAnimation(animation);
        }
        if (bindLyricButton != null && bindLyricButton.getVisibility() == View.VISIBLE) {
            bindLyricButton.setVisibility(View.GONE);
            bindLyricButton.startAnimation(animation);
        }
        if (uiHandler != null) {
            uiHandler.removeMessages(UpdateHandler.MSG_DELAY_HIDE_CONTROL);
        }
    }

    /**
     * Acts only while the fragment is resumed and visible. When playing, it attaches the
     * visualizer to the player's audio session and re-applies all effects; otherwise it detaches
     * with session 0.
     */
    private void updateVisualizer() {
        if (isResumed() && isVisible() && visualizerView != null) {
            boolean playing = AudioPlayer.getInstance().isPlaying();
            if (playing) {
                visualizerView.setAudioSession(AudioPlayer.getInstance().getSessionId(), true);
                EffectController.applyAll();
            } else {
                visualizerView.setAudioSession(0, false);
            }
        }
    }

    /**
     * Five fixed action strings plus three from EffectActions, which are built from the context.
     * They must match the comparisons in updateReceiver.
     */
    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("equalizer.music.player.bassboost.UPDATE_MUSIC_INFO");
        filter.addAction("equalizer.music.player.bassboost.UPDATE_PLAY_STATE");
        filter.addAction("equalizer.music.player.bassboost.UPDATE_COVER");
        filter.addAction("equalizer.music.player.bassboost.UPDATE_LYRIC");
        filter.addAction("equalizer.music.player.bassboost.VOLUME_CHANGED");
        filter.addAction(EffectActions.effectSwitchAction(getActivity()));
        filter.addAction(EffectActions.volumeSwitchAction(getActivity()));
        filter.addAction(EffectActions.reverbResetAction(getActivity()));
        getActivity().registerReceiver(updateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws, so the error is caught and
        // printed.
        try {
            getContext().unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uiHandler != null) {
            // Drops all queued ticks, hide timers and the pending ad post, so none of them runs
            // against the destroyed fragment.
            uiHandler.removeCallbacksAndMessages(null);
        }
        AdsHelper.getInstance(getActivity().getApplication()).destroyNativeAd(nativeAdLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the visualizer from audio while paused; onResume attaches it again through
        // updateVisualizer.
        if (visualizerView != null) {
            visualizerView.setAudioSession(0, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume has already run, so the isResumed check in updateVisualizer passes. The
        // visualizer and the lyric preview then follow the current settings, and the full lyric
        // layout is closed if lyrics were turned off.
        updateVisualizer();

        if (visualizerView != null) {
            visualizerView.setVisibility(PlayerSettings.getInstance().isVisualizerEnabled() ? View.VISIBLE : View.GONE);
        }
        if (twoLyricView != null) {
            twoLyricView.setVisibility(PlayerSettings.getInstance().isLyricEnabled() ? View.VISIBLE : View.GONE);
        }
        if (!PlayerSettings.getInstance().isLyricEnabled()) {
            hideLyricLayout();
        }

        showAdIfReady();

    }

    /**
     * Main-thread handler for two timers. MSG_UPDATE_PROGRESS sends the player position to both
     * lyric views and posts itself again every 100 ms while playing. MSG_DELAY_HIDE_CONTROL hides
     * the overlay buttons. The fragment is held weakly so queued messages do not keep it alive,
     * and a message is dropped once the reference is cleared.
     */
    private static class UpdateHandler extends Handler {
        private static final int MSG_UPDATE_PROGRESS = 1;
        private static final int MSG_DELAY_HIDE_CONTROL = 2;

        private WeakReference<EqualizerFragment> fragmentRef;

        public UpdateHandler(EqualizerFragment fragment) {
            // Bound to the main looper so that handled messages can touch views whichever thread
            // posts them.
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EqualizerFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            switch (msg.what) {
                case MSG_UPDATE_PROGRESS: {
                    if (MusicService.getInstance() != null) {
                        // The service reports position and duration as longs, and they are cast to
                        // int for the lyric views.
                        int progress = (int) MusicService.getInstance().getPosition();
                        int duration = (int) MusicService.getInstance().getDuration();

                        if (fragment.twoLyricView != null) {
                            fragment.twoLyricView.updateProgress(progress, duration);
                        }
                        if (fragment.lyricView != null) {
                            fragment.lyricView.updateProgress(progress, duration);
                        }
                        // The loop ends when playback stops. It starts again through
                        // sendProgressUpdates on the next play-state or lyric update.
                        if (MusicService.getInstance().isPlaying()) {
                            sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 100);
                        }
                    }
                    break;
                }
                case MSG_DELAY_HIDE_CONTROL: {
                    fragment.hideControls();
                    break;
                }
            }
        }
    }
}
