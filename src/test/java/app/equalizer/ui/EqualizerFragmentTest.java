/*
 * Robolectric tests that drive MainActivity's player fragment through real clicks, drags and touch
 * events, then check preferences, the preset database, toasts, dialogs and the Equalizer bound by
 * EffectController. Each test gets a fresh device and service from Host, with access withdrawn and
 * effects off, opens the activity and finds the fragment in the play container. Helpers idle the
 * main looper after each input so posted work has run before any assertion. restart rebuilds only
 * the activity against the same service and stored state, which is how the tests check what is
 * kept.
 */
package app.equalizer.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.ui.activity.MainActivity;
import com.fenvaro.musicplayer5.ui.view.EqVerticalSeekbar;
import com.fenvaro.videolibrary.ui.ContentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.audio.EqPreset;
import app.music.data.MusicDataLoader;
import app.music.session.MusicPlayerHelper;
import app.player.util.AccessUtil;
import app.player.util.SharedPrefs;
import db.PresetDatabase;
import effects.EffectController;
import equalizer.music.player.bassboost.R;
import host.Host;
import lyricloader.LyricLoader;
import model.Song;
import playback.PlayParams;
import settings.EffectState;
import settings.VolumeUtil;
import stubs.media.SampleMedia;
import videoplayer.VideoPlayerActivity;
import visual.VisualizerLauncher;

/** The player screen in MainActivity's sliding panel: effects, presets, reverb, lyrics, visualizer and video. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerFragmentTest {

    /**
     * setUp sets all four for each test; open replaces controller and player, so neither may be
     * held across a restart.
     */
    private Application app;
    private MusicService service;
    private ActivityController<MainActivity> controller;
    private EqualizerFragment player;

    @Before
    public void setUp() {
        app = Host.device();
        AccessUtil.setAccess(false);
        // Effects are switched off and access is withdrawn before the service and the activity
        // exist, so every test opens the screen in the off state.
        EffectState.getInstance().setEnabled(app, false);
        service = Host.service();
        open();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        service.onDestroy();
        // Withdrawn again so access granted by one test cannot carry into the next.
        AccessUtil.setAccess(false);
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() has run create, start and resume; idling runs what they posted to the main
        // looper before the fragment is looked up.
        idle();
        player = (EqualizerFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.play_container);
    }

    private void restart() {
        // The service, preferences and database survive, so after this only state restored from
        // storage is visible.
        controller.pause().stop().destroy();
        open();
    }

    private static void idle() {
        // With Robolectric's paused main looper, posted work waits until idled; every input helper
        // calls this so assertions see the handled result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        // Searches only the fragment's view, which is why ids in the activity layout, such as
        // item_video, are looked up on the activity instead.
        return player.requireView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private String label() {
        return ((TextView) view(R.id.tv_preset)).getText().toString();
    }

    private void assertToast(int resId) {
        assertEquals(app.getString(resId), ShadowToast.getTextOfLatestToast());
        // Clearing the record after each check keeps a later assertToast from passing on a toast
        // left by an earlier step.
        ShadowToast.reset();
    }

    /** Drags a vertical seek bar from y0 to y1 (negative: above the top) and lets go if release. */
    private static void drag(View bar, float y0, float y1, boolean release) {
        // All events share one down time, with the move and up 50 and 100 ms later; x stays at 10
        // and only y changes. Without release no UP is sent, so the bar stays mid-drag, which the
        // tests use to see what changes before a drag ends.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y1, 0));
        if (release) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y1, 0));
        }
        idle();
    }

    /** The equalizer EffectController has bound to the player's session. */
    private static Equalizer liveEqualizer() {
        try {
            // The private static field is read by reflection, so renaming it fails here at run
            // time with an AssertionError, not at compile time.
            Field field = EffectController.class.getDeclaredField("equalizer");
            field.setAccessible(true);
            return (Equalizer) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private PresetFragment presetList() {
        // The list opens from a click on the preset label; the lookup gives null when that click
        // was refused, as while effects are off.
        click(R.id.tv_preset);
        return (PresetFragment) player.getChildFragmentManager().findFragmentByTag("PresetFragment");
    }

    private static View row(PresetFragment list, int position, int id) {
        RecyclerView rv = list.requireView().findViewById(R.id.rv_preset);
        // A fixed 1080x1920 measure and layout creates the row view holders; without a layout pass
        // the lookup by adapter position finds none. An id of 0 returns the whole row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View item = rv.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    /** Types name into the open preset dialog and taps its save button. */
    private void saveInDialog(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.rename_etv)).setText(name);
        dialog.findViewById(R.id.save).performClick();
        idle();
    }

    private List<String> presetNames() {
        List<String> names = new ArrayList<>();
        // A new database instance is queried, so the names reflect what was stored, in the stored
        // order, not what the screen shows.
        for (EqPreset p : new PresetDatabase(app).queryAll()) {
            names.add(p.getName());
        }
        return names;
    }

    @Test
    public void effectSwitchGatesTheControlsAndTheLiveEffects() {
        // off: the preset label, the reverb row and the sliders only point at the switch
        click(R.id.tv_preset);
        assertToast(R.string.turn_on_equalizer_tip);
        assertNull(player.getChildFragmentManager().findFragmentByTag("PresetFragment"));
        click(R.id.reverb_layout);
        assertToast(R.string.turn_on_equalizer_tip);
        View band1 = view(R.id.sb_eq1);
        // Dragging to far above the top pushes the bar to its maximum; while effects are off this
        // only gives the tip, and all five stored levels stay 0.
        drag(band1, 0, -5000, true);
        assertToast(R.string.turn_on_equalizer_tip);
        assertArrayEquals(new int[5], VolumeUtil.getBandLevels(app));
        assertFalse(liveEqualizer().getEnabled());

        // One tap has to reach the singleton flag, the stored effect_enabled preference, the live
        // Equalizer and the enabled state of the band bars.
        click(R.id.iv_effect_switch);
        assertTrue(EffectState.getInstance().enabled);
        assertEquals(true, SharedPrefs.readPref(app, "effect_enabled", false));
        assertTrue(liveEqualizer().getEnabled());
        assertTrue(band1.isEnabled());
        assertNotNull(presetList());

        click(R.id.iv_effect_switch);
        assertFalse(EffectState.getInstance().enabled);
        assertFalse(liveEqualizer().getEnabled());
        assertFalse(band1.isEnabled());
    }

    @Test
    public void presetsAreSavedPickedRenamedDeletedAndKept() {
        click(R.id.iv_effect_switch);
        // With every level at 0 the label matches the built-in Normal preset.
        assertEquals("Normal", label());

        // a band drag shows "Custom" at once, but the levels are saved only when the drag ends
        View band1 = view(R.id.sb_eq1);
        // Without a release the label already reads Custom while the stored levels stay zero; the
        // second drag, from top to top with a release, ends it and stores 15 for band one.
        drag(band1, 0, -5000, false);
        assertEquals(app.getString(R.string.custom), label());
        assertArrayEquals(new int[5], VolumeUtil.getBandLevels(app));
        drag(band1, -5000, -5000, true);
        assertArrayEquals(new int[]{15, 0, 0, 0, 0}, VolumeUtil.getBandLevels(app));

        // custom values: the list offers saving them; empty, blank and taken names are refused
        PresetFragment list = presetList();
        View save = list.requireView().findViewById(R.id.toolbar_menu1);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The same dialog is reused for each refused name and stays open. Five spaces or none are
        // empty, 80 letters exceed the limit, and " Rock " clashes with Rock once trimmed. The
        // database keeps its five built-in rows until a valid name is saved.
        saveInDialog(dialog, "");
        assertToast(R.string.name_not_null);
        saveInDialog(dialog, "   ");
        assertToast(R.string.name_not_null);
        saveInDialog(dialog, new String(new char[80]).replace('\0', 'a'));
        assertToast(R.string.name_max_length);
        saveInDialog(dialog, " Rock ");
        assertToast(R.string.name_duplicate);
        assertTrue(dialog.isShowing());
        assertEquals(5, presetNames().size());
        saveInDialog(dialog, "Bright");
        assertFalse(dialog.isShowing());
        assertEquals("Bright", label());
        // the saved preset keeps its levels: a later drag no longer matches it
        drag(band1, -5000, 5000, false);
        assertEquals(app.getString(R.string.custom), label());
        drag(band1, 5000, -5000, true);
        assertEquals("Bright", label());
        // Index 5 is the first row after the five built-in presets.
        EqPreset bright = new PresetDatabase(app).queryAll().get(5);
        assertEquals("Bright", bright.getName());
        assertArrayEquals(new int[]{15, 0, 0, 0, 0}, bright.getBandLevels());

        // after a restart the database and the saved levels give the same label; it is selected
        restart();
        assertEquals("Bright", label());
        list = presetList();
        // After the restart the levels match a saved preset, so the save button is hidden.
        assertEquals(View.GONE, list.requireView().findViewById(R.id.toolbar_menu1).getVisibility());

        // picking a preset sets the bands, saves them and applies them
        row(list, 3, 0).performClick();
        idle();
        assertEquals("Rock", label());
        assertArrayEquals(new int[]{5, 3, -1, 3, 5}, VolumeUtil.getBandLevels(app));
        assertEquals(2000, ((EqVerticalSeekbar) view(R.id.sb_eq1)).getProgress());

        // rename: empty, another preset's name and its own name are refused
        row(list, 3, R.id.iv_preset_edit).performClick();
        idle();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Rock", ((EditText) dialog.findViewById(R.id.rename_etv)).getText().toString());
        saveInDialog(dialog, " ");
        assertToast(R.string.name_not_null);
        saveInDialog(dialog, "Pop");
        assertToast(R.string.name_duplicate);
        // Even the preset's own current name counts as taken.
        saveInDialog(dialog, "Rock");
        assertToast(R.string.name_duplicate);
        saveInDialog(dialog, "Stadium");
        assertFalse(dialog.isShowing());
        assertEquals("Stadium", label());
        // The renamed preset keeps its place in the database order.
        assertEquals(Arrays.asList("Normal", "Classical", "Pop", "Stadium", "Jazz", "Bright"), presetNames());

        // delete: gone from the database, the label falls back to "Custom"
        list = presetList();
        row(list, 3, R.id.iv_preset_edit).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        idle();
        // Deleting the selected preset leaves the levels as they were, but no preset matches them
        // any more.
        assertEquals(app.getString(R.string.custom), label());
        assertEquals(Arrays.asList("Normal", "Classical", "Pop", "Jazz", "Bright"), presetNames());
    }

    @Test
    public void reverbNeedsVolumeTogglesAndIsKept() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        click(R.id.iv_effect_switch);
        // Before any music volume is set, a reverb tap is refused with the boost_zero toast and
        // nothing is stored.
        click(R.id.reverb_m_hall);
        assertToast(R.string.boost_zero);
        assertEquals(0, VolumeUtil.getReverbPreset(app));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        click(R.id.reverb_m_hall);
        // Medium hall stores 4 and plate 6; tapping the lit reverb again stores 0, and picking
        // another replaces the choice.
        assertEquals(4, VolumeUtil.getReverbPreset(app));
        assertReverbIcon(R.id.reverb_m_hall, R.drawable.reverb_on);
        click(R.id.reverb_m_hall);
        assertEquals(0, VolumeUtil.getReverbPreset(app));
        assertReverbIcon(R.id.reverb_m_hall, R.drawable.reverb_off);
        click(R.id.reverb_plate);
        assertEquals(6, VolumeUtil.getReverbPreset(app));

        // effects off show every reverb off but keep the choice; on again restores it
        click(R.id.iv_effect_switch);
        assertReverbIcon(R.id.reverb_plate, R.drawable.reverb_off);
        click(R.id.iv_effect_switch);
        assertReverbIcon(R.id.reverb_plate, R.drawable.reverb_on);

        restart();
        assertReverbIcon(R.id.reverb_plate, R.drawable.reverb_on);
        // opened with the music muted, the saved reverb is reset
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        restart();
        // The stored value is cleared too, not just the icon.
        assertEquals(0, VolumeUtil.getReverbPreset(app));
        assertReverbIcon(R.id.reverb_plate, R.drawable.reverb_off);
    }

    private void assertReverbIcon(int id, int drawable) {
        TextView v = view(id);
        // Compares the left compound drawable's source resource id, which Robolectric's drawable
        // shadow records when the drawable is loaded.
        assertEquals(drawable, shadowOf(v.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void effectValuesAreSavedAtDragEndAndReappliedToANewSession() {
        click(R.id.iv_effect_switch);
        View bass = view(R.id.sb_bass);
        // Bass boost follows the same rule as the bands: nothing is stored mid-drag, then 1000 at
        // the top once released; band three dragged below its bottom stores -15.
        drag(bass, 0, -5000, false);
        assertEquals(0, VolumeUtil.getBassBoost(app));
        drag(bass, -5000, -5000, true);
        assertEquals(1000, VolumeUtil.getBassBoost(app));
        drag(view(R.id.sb_eq3), 0, 5000, true);
        assertArrayEquals(new int[]{0, 0, -15, 0, 0}, VolumeUtil.getBandLevels(app));

        // a new service (new player session) gets the saved values, switched on
        controller.pause().stop().destroy();
        service.onDestroy();
        service = Host.service();
        open();
        idle();
        // The stored switch turns the new session's Equalizer on; band three's bar shows progress
        // 0 for level -15, its bottom.
        assertTrue(liveEqualizer().getEnabled());
        assertEquals(1000, ((EqVerticalSeekbar) view(R.id.sb_bass)).getProgress());
        assertEquals(0, ((EqVerticalSeekbar) view(R.id.sb_eq3)).getProgress());
        // Levels 0,0,-15,0,0 match no preset, so the reopened label reads Custom.
        assertEquals(app.getString(R.string.custom), label());
    }

    /** Plays the song (registered as a playable file) and waits until the player runs it. */
    private void play(Song song) {
        // Registers the path with ShadowMediaPlayer as a 200000 ms file with no preparation delay,
        // so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(200000, 0));
        MusicPlayerHelper.playList(Arrays.asList(song), 0);
        // Polls up to 300 times, 10 ms apart, about three seconds, idling each time, until the
        // service plays this song; the assert then fails if it never did.
        for (int i = 0; i < 300 && !(service.isPlaying() && MusicPlayerHelper.getCurrentSong().getId() == song.getId()); i++) {
            SystemClock.sleep(10);
            idle();
        }
        assertTrue(service.isPlaying());
        idle();
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private boolean tapTwoLineLyric() {
        // An UP alone acts as the tap; the result tells whether the full lyric view opened.
        touch(view(R.id.twoLyricView), MotionEvent.ACTION_UP, 10, 10);
        return player.isLyricShowing();
    }

    @Test
    public void lyricsComeFromTheLrcBesideTheSongElseTheEditedOneAndSeek() throws Exception {
        // a song whose folder holds an .lrc with its name
        File dir = new File(app.getCacheDir(), "Songs");
        dir.mkdirs();
        File audio = new File(dir, "beside.mp3");
        audio.createNewFile();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "beside.lrc"))) {
            out.write("[00:01.00]First line\n[00:05.50]Second line\n".getBytes(StandardCharsets.UTF_8));
        }
        // A sample MediaStore row is pointed at the new file so the loader lists it as Beside;
        // Paper Boats is a sample song with no .lrc file.
        ContentValues row = SampleMedia.songs().get(0);
        row.put(MediaStore.MediaColumns.TITLE, "Beside");
        row.put(MediaStore.MediaColumns.DATA, audio.getPath());
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        Song beside = null;
        Song plain = null;
        for (Song s : MusicDataLoader.getAllSongs(app)) {
            if (s.getTitle().equals("Beside")) {
                beside = s;
            } else if (s.getTitle().equals("Paper Boats")) {
                plain = s;
            }
        }

        // no lyrics: the two-line view does not open the full lyric view
        play(plain);
        assertFalse(tapTwoLineLyric());
        // the edit-lyric dialog saves text for the song, and the screen shows it
        click(R.id.iv_edit_lyric);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(edit).getView()).setText("[00:02.00]Hello\n[00:04.00]World");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertToast(R.string.success);
        assertTrue(tapTwoLineLyric());
        // A down and an up on the full lyric view close it again.
        touch(view(R.id.lyricView), MotionEvent.ACTION_DOWN, 10, 10);
        touch(view(R.id.lyricView), MotionEvent.ACTION_UP, 10, 10);
        assertFalse(player.isLyricShowing());

        // the .lrc beside the audio file comes before a saved text
        LyricLoader.save(app, beside.getId(), "[00:09.00]Saved\n");
        play(beside);
        click(R.id.iv_edit_lyric);
        assertEquals("[00:01.00]First line\n[00:05.50]Second line\n",
                ((EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // dragging the full lyric one line down and tapping the play mark plays from that line
        assertTrue(tapTwoLineLyric());
        View lyric = view(R.id.lyricView);
        // The drag moves up by 36 dp, taken as one line, from the 1.00 s line to the 5.50 s line;
        // a tap 5 px from the right edge then seeks there, so the position is 5500 ms within 50.
        float line = 36 * app.getResources().getDisplayMetrics().density;
        touch(lyric, MotionEvent.ACTION_DOWN, 10, 500);
        touch(lyric, MotionEvent.ACTION_MOVE, 10, 500 - line);
        touch(lyric, MotionEvent.ACTION_UP, 10, 500 - line);
        touch(lyric, MotionEvent.ACTION_DOWN, lyric.getWidth() - 5, 500);
        touch(lyric, MotionEvent.ACTION_UP, lyric.getWidth() - 5, 500);
        idle();
        assertEquals(5500, service.getPosition(), 50);
        assertTrue(service.isPlaying());
    }

    @Test
    public void fullScreenVisualizerOnlyWithAccess() {
        MainActivity main = controller.get();
        // Drains the intents already queued by the activity start, so the next check sees only
        // what the click started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // activities the start opened
        }
        click(R.id.iv_more_visual);
        // Without access the click starts nothing; once AccessUtil grants access the same click
        // starts the visualizer screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        AccessUtil.setAccess(true);
        click(R.id.iv_more_visual);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(VisualizerLauncher.VisualizerActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aTappedVideoPlaysInTheQueueAndMvOpensItInTheVideoPlayer() {
        MainActivity main = controller.get();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // activities the start opened
        }
        main.findViewById(R.id.item_video).performClick();
        // The video list screen is built from the intent item_video started, since Robolectric
        // does not start it.
        idle();
        ContentActivity videos = Robolectric.buildActivity(ContentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) ((ViewGroup) videos.findViewById(android.R.id.content)).getChildAt(0);
        int tour = 0;
        // Finds the row whose item is the title Signals tour.
        while (!"Signals tour".equals(list.getItemAtPosition(tour))) {
            tour++;
        }
        shadowOf(list).performItemClick(tour);
        // The tap closes the list and queues the video in the music player as TYPE_VIDEO; the
        // player then hides the artist and shows the MV button.
        assertTrue(videos.isFinishing());
        Host.waitFor(() -> service.isPlaying() && "Signals tour".equals(MusicPlayerHelper.getCurrentSong().getTitle()));
        assertEquals(Song.TYPE_VIDEO, MusicPlayerHelper.getCurrentSong().getType());
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.tv_artist).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_mv).getVisibility());

        click(R.id.iv_mv);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The MV button passes the queue on as non-external, with its position on the playing
        // video, so the video player reuses the music position.
        PlayParams params = (PlayParams) started.getSerializableExtra("play_params");
        assertFalse(params.isExternal());
        assertEquals("Signals tour", params.getMediaList().get(params.getPosition()).getTitle());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAlbumsCoverShowsOnThePlayerScreen() {
        // Native graphics mode lets a real bitmap be encoded and read back by pixel: a 64x64 red
        // PNG is served at album 11's album-art uri.
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(
                Uri.parse("content://media/external/audio/albumart/11"), () -> new ByteArrayInputStream(png.toByteArray()));
        play(MusicDataLoader.getAllSongs(app).stream().filter(s -> s.getAlbumId() == 11).findFirst().get());
        // Cover loading may finish later, so the test waits until the cover is a bitmap whose
        // centre pixel at 32,32 is red.
        Host.waitFor(() -> {
            Drawable cover = ((ImageView) view(R.id.iv_cover)).getDrawable();
            return cover instanceof BitmapDrawable && ((BitmapDrawable) cover).getBitmap().getPixel(32, 32) == Color.RED;
        });
    }
}
