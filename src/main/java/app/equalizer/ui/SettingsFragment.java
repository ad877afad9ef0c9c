/*
 * A settings screen that mirrors the player and lyric options held by the PlayerSettings and
 * LyricSettings singletons. onCreate inflates the preference XML, looks up each preference by key,
 * copies the stored values into the checkboxes, then binds this fragment as both change and click
 * listener and registers a receiver that re-syncs the desktop-lyric box. In onPreferenceChange,
 * each checkbox change is written through to its singleton and the box is ticked by hand, and the
 * handler returns false so the framework does not apply the value itself. Turning desktop lyrics
 * on requires the overlay permission and opens a permission screen when that is missing. Clicks on
 * the action rows open the share, update, feedback, privacy and track-filter screens.
 */
package app.equalizer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.fenvaro.musicbase.activity.SuspensionPermissionActivity;
import com.fenvaro.musicplayer5.service.MusicService;

import common.DensityUtil;
import equalizer.music.player.bassboost.R;
import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity;
import permission.SuspensionPermission;
import store.ScanSettings;
import update.UpdateChecker;
import app.player.util.LyricSettings;
import app.player.util.PlayerSettings;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * These keys must match preferences.xml: findPreference returns null for a missing key, and
     * the field would then stay null until syncPreferenceStates calls setChecked on it.
     */
    private CheckBoxPreference desktopLyricPref;
    private CheckBoxPreference shakePref;
    private CheckBoxPreference swipeBackPref;
    private CheckBoxPreference vibrationPref;
    private CheckBoxPreference visualizerPref;
    private CheckBoxPreference lyricPref;
    private CheckBoxPreference fadePref;
    private CheckBoxPreference lockscreenPref;
    private CheckBoxPreference lockscreenAlbumPref;

    /**
     * Action rows that respond only to clicks and hold no checked state.
     */
    private Preference trackFilterPref;
    private Preference sharePref;
    private Preference checkUpdatePref;
    private Preference feedbackPref;
    private Preference privacyPolicyPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        desktopLyricPref = (CheckBoxPreference) findPreference("desktop_lyric");
        shakePref = (CheckBoxPreference) findPreference("enable_shake");
        swipeBackPref = (CheckBoxPreference) findPreference("enable_swipe_back");
        vibrationPref = (CheckBoxPreference) findPreference("enable_vibration");
        visualizerPref = (CheckBoxPreference) findPreference("enable_visualizer");
        lyricPref = (CheckBoxPreference) findPreference("enable_lyric");
        fadePref = (CheckBoxPreference) findPreference("enable_fade");
        lockscreenPref = (CheckBoxPreference) findPreference("enable_lockscreen");
        lockscreenAlbumPref = (CheckBoxPreference) findPreference("lockscreen_album");

        trackFilterPref = findPreference("track_filter");
        sharePref = findPreference("share");
        checkUpdatePref = findPreference("check_update");
        feedbackPref = findPreference("feed_back");
        privacyPolicyPref = findPreference("privacy_policy");

        // Checkbox states are copied from the singletons each time the fragment is created, so the
        // singletons, not the XML defaults, decide what is shown.
        syncPreferenceStates();
        bindPreferenceListeners();
        registerLyricReceiver();
    }

    private void syncPreferenceStates() {
        desktopLyricPref.setChecked(LyricSettings.getInstance().desktopLyricEnabled);
        shakePref.setChecked(PlayerSettings.getInstance().isShakeEnabled());
        swipeBackPref.setChecked(PlayerSettings.getInstance().isSwipeBackEnabled());
        vibrationPref.setChecked(PlayerSettings.getInstance().isVibrationEnabled());
        visualizerPref.setChecked(PlayerSettings.getInstance().isVisualizerEnabled());
        lyricPref.setChecked(PlayerSettings.getInstance().isLyricEnabled());
        fadePref.setChecked(PlayerSettings.getInstance().isFadeEnabled());
        lockscreenPref.setChecked(PlayerSettings.getInstance().isLockscreenEnabled());
        lockscreenAlbumPref.setChecked(PlayerSettings.getInstance().isLockscreenAlbumEnabled());
    }

    private void bindPreferenceListeners() {
        desktopLyricPref.setOnPreferenceChangeListener(this);
        shakePref.setOnPreferenceChangeListener(this);
        swipeBackPref.setOnPreferenceChangeListener(this);
        vibrationPref.setOnPreferenceChangeListener(this);
        visualizerPref.setOnPreferenceChangeListener(this);
        lyricPref.setOnPreferenceChangeListener(this);
        fadePref.setOnPreferenceChangeListener(this);
        lockscreenPref.setOnPreferenceChangeListener(this);
        lockscreenAlbumPref.setOnPreferenceChangeListener(this);

        trackFilterPref.setOnPreferenceClickListener(this);
        sharePref.setOnPreferenceClickListener(this);
        checkUpdatePref.setOnPreferenceClickListener(this);
        feedbackPref.setOnPreferenceClickListener(this);
        privacyPolicyPref.setOnPreferenceClickListener(this);
    }

    /**
     * Only the desktop-lyric flag is re-read. For example, when another screen changes that flag
     * and sends UPDATE_LYRIC_SWITCH, this box follows without the screen being reopened.
     */
    private BroadcastReceiver lyricReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("equalizer.music.player.bassboost.UPDATE_LYRIC_SWITCH".equals(action)) {
                if (desktopLyricPref != null) {
                    desktopLyricPref.setChecked(LyricSettings.getInstance().desktopLyricEnabled);
                }
            }
        }
    };

    /**
     * The receiver is registered on the activity in onCreate and removed in onDestroy.
     */
    private void registerLyricReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("equalizer.music.player.bassboost.UPDATE_LYRIC_SWITCH");
        getActivity().registerReceiver(lyricReceiver, intentFilter);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Dispatches on the preference key; any key not listed falls through to return false and
        // leaves its box unchanged.
        String key = preference.getKey();
        if ("enable_shake".equals(key)) {
            // Every key handled here belongs to a CheckBoxPreference, whose proposed new value is
            // a Boolean, so the cast holds.
            boolean isChecked = (Boolean) newValue;
            shakePref.setChecked(isChecked);
            PlayerSettings.getInstance().setShakeEnabled(getActivity(), isChecked);
        } else if ("enable_swipe_back".equals(key)) {
            boolean isChecked = (Boolean) newValue;
            swipeBackPref.setChecked(isChecked);
            PlayerSettings.getInstance().setSwipeBackEnabled(getActivity(), isChecked);
        } else if ("enable_vibration".equals(key)) {
            boolean isChecked = (Boolean) newValue;
            vibrationPref.setChecked(isChecked);
            PlayerSettings.getInstance().setVibrationEnabled(getActivity(), isChecked);
        } else if ("enable_visualizer".equals(key)) {
            boolean isChecked = (Boolean) newValue;
            visualizerPref.setChecked(isChecked);
            PlayerSettings.getInstance().setVisualizerEnabled(getActivity(), isChecked);
        } else if ("enable_lyric".equals(key)) {
            boolean isChecked = (Boolean) newValue;
            lyricPref.setChecked(isChecked);
            PlayerSettings.getInstance().setLyricEnabled(getActivity(), isChecked);
        } else if ("enable_fade".equals(key)) {
            boolean isChecked = (Boolean) newValue;
            fadePref.setChecked(isChecked);
            PlayerSettings.getInstance().setFadeEnabled(getActivity(), isChecked);
        } else if ("enable_lockscreen".equals(key)) {
            boolean isChecked = (Boolean) newValue;
            lockscreenPref.setChecked(isChecked);
            PlayerSettings.getInstance().setLockscreenEnabled(getActivity(), isChecked);
        } else if ("lockscreen_album".equals(key)) {
            boolean isChecked = (Boolean) newValue;
            lockscreenAlbumPref.setChecked(isChecked);
            PlayerSettings.getInstance().setLockscreenAlbumEnabled(getActivity(), isChecked);
        } else if ("desktop_lyric".equals(key)) {
            // Turning desktop lyrics on also turns the floating lyric off, and turning it off
            // clears both, so the two are never stored as enabled together by this screen.
            boolean isChecked = (Boolean) newValue;
            if (isChecked) {
                if (SuspensionPermission.getInstance().check(getActivity())) {
                    LyricSettings.getInstance().setDesktopLyricEnabled(getActivity(), true);
                    LyricSettings.getInstance().setFloatingLyricEnabled(getActivity(), false);
                    // The service may not be running, so the notification and the lyric windows
                    // are refreshed only when an instance exists.
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().postNotificationUpdate();
                        MusicService.getInstance().startDesktopLyricIfEnabled();
                        MusicService.getInstance().stopFloatingLyric();
                    }
                    // This is needed because the method returns false, which stops the framework
                    // from ticking the box.
                    desktopLyricPref.setChecked(true);
                } else {
                    // ask for the overlay permission first
                    Intent intent = new Intent(getActivity(), SuspensionPermissionActivity.class);
                    // Needed when starting an activity from a context outside an activity task;
                    // the extra tells the permission screen which permission to request.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("permissionType", 101);
                    startActivity(intent);
                }
            } else {
                // The settings are written even when the service is not running; the notification
                // and lyric windows are updated only when an instance exists.
                LyricSettings.getInstance().setDesktopLyricEnabled(getActivity(), false);
                LyricSettings.getInstance().setFloatingLyricEnabled(getActivity(), false);
                if (MusicService.getInstance() != null) {
                    MusicService.getInstance().postNotificationUpdate();
                    MusicService.getInstance().stopDesktopLyric();
                    MusicService.getInstance().stopFloatingLyric();
                }
                desktopLyricPref.setChecked(false);
            }
        }
        // Returning false tells the framework not to apply the new value; each branch above has
        // already called setChecked itself.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if ("share".equals(key)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Plain text is sent through a system chooser titled with the activity's title, so the
            // user picks the receiving app.
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.share_app));
            intent.putExtra(Intent.EXTRA_TEXT, this.getResources()
                    .getString(R.string.sharetext_for_music8));
            startActivity(Intent.createChooser(intent,
                    getActivity().getTitle()));
        } else if ("check_update".equals(key)) {
            UpdateChecker.checkUpdate(getActivity());
        } else if ("feed_back".equals(key)) {
            // The feedback screen receives the app-wide default night mode so it can start in the
            // matching theme.
            FeedbackActivity.start(getActivity(), androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode());
        } else if ("privacy_policy".equals(key)) {
            PrivacyActivity.start(getActivity());
        } else if ("track_filter".equals(key)) {
            ScanSettings.openSettings(getActivity());
        }
        // Returning false lets the preference's default click handling also run, such as launching
        // any intent attached in the XML.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The try/catch absorbs the failure from unregistering a receiver that was never
            // registered, or from calling this with no activity.
            getActivity().unregisterReceiver(lyricReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Styles the framework's preference list, which has the android.R.id.list id; the divider
        // is 0.3 dp converted to pixels through DensityUtil, and the step is skipped if the view
        // has no such list.
        ListView list = view.findViewById(android.R.id.list);
        if (list != null) {
            list.setDivider(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.line_color)));
            list.setDividerHeight(DensityUtil.dpToPx(getActivity(), 0.3f));
        }
    }
}
