/*
 * Robolectric tests that drive the track list inside a freshly built MainActivity through clicks,
 * touches, dialogs and menus. Each test reaches the list through openTracks or show, which idle
 * the main looper so the list has loaded before rows are read. The tests check results through the
 * shared singletons PlayQueueHolder, SortSettings, LyricSettings and ScanSettings. The layout
 * helper gives the RecyclerView a fixed size so the layout manager's visible positions can be
 * checked.
 */
package app.equalizer.ui;

import static app.equalizer.ui.Screens.idle;
import static app.equalizer.ui.Screens.row;
import static app.equalizer.ui.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.letterindex.LetterIndexView;
import com.fenvaro.musicplayer5.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.music.session.MusicPlayerHelper;
import app.player.util.LyricSettings;
import app.player.util.SortSettings;
import equalizer.music.player.bassboost.R;
import model.Song;
import queue.PlayQueueHolder;
import store.ScanSettings;

/** The track list (all its list types) inside MainActivity: play, shuffle, sort, locate, index, search, menu, bulk. */
@RunWith(RobolectricTestRunner.class)
public class TrackListFragmentTest {

    /**
     * The eleven library titles in alphabetical order, which is the default listing; positions
     * such as indexOf("Salt and Rope") == 8 serve as expected row indexes.
     */
    private static final List<String> BY_TITLE = Arrays.asList("Cedar Walk", "Engine Room", "Fireside", "Harbour Song",
            "Lantern", "Morning Light", "Paper Boats", "Quiet Streets", "Salt and Rope", "Static", "Zero Hour");

    /**
     * Rebuilt before every test by Screens.main, so no view state carries over between tests.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        main = Screens.main();
    }

    /**
     * Switches the bottom item to the track list and returns its RecyclerView, from which
     * rows(...) and row(...) read the titles.
     */
    private RecyclerView openTracks() {
        TrackListFragment tracks = (TrackListFragment) Screens.open(main, R.id.item_track);
        return tracks.getView().findViewById(R.id.rv_track);
    }

    @Test
    public void playShuffleSortAndLocate() {
        RecyclerView list = openTracks();
        View screen = Screens.top(main).getView();
        // The library: the 12 s sample is left out by the default 30 s filter; titles A-Z.
        assertEquals(BY_TITLE, rows(list, R.id.tv_title));
        // The shuffle label ends with the song count, which matches the eleven titles above.
        assertTrue(((TextView) screen.findViewById(R.id.tv_shuffle)).getText().toString().endsWith("(11)"));

        // A row plays the whole list from that row; tapping the playing row again pauses.
        row(list, 2).performClick();
        // Idling lets the click's play request finish before the queue is read; row 2 is
        // "Fireside", so the queue is the whole eleven-song list, current at that row.
        idle();
        assertEquals(11, PlayQueueHolder.getInstance().getSongs().size());
        assertEquals("Fireside", PlayQueueHolder.getInstance().getCurrentSong().getTitle());

        // Sort by duration through the dialog: saved, the list reloads, the playing row is found again.
        screen.findViewById(R.id.iv_sort).performClick();
        // The sort dialog is the most recent dialog. Its view with id 5 is the option that the
        // assertions below tie to SORT_DURATION.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(5).performClick();
        idle();
        assertTrue(!dialog.isShowing());
        // The choice lands both in the in-memory SortSettings and in the stored default order,
        // which a later load reads.
        assertEquals(ScanSettings.SORT_DURATION, SortSettings.getInstance().getTitleSort());
        assertEquals(ScanSettings.SORT_DURATION, ScanSettings.getDefaultSortOrder(main));
        List<String> byDuration = rows(list, R.id.tv_title);
        assertEquals("Engine Room", byDuration.get(0));
        assertEquals("Salt and Rope", byDuration.get(10));
        // The adapter recomputes the playing position after the reorder, so it follows Fireside to
        // its new index rather than staying at 2.
        assertEquals(byDuration.indexOf("Fireside"),
                ((adapter.TrackListAdapter) list.getAdapter()).getPlayingPosition());

        // Locate: scrolls the playing row into view.
        LinearLayoutManager rowsShown = (LinearLayoutManager) list.getLayoutManager();
        // A 70 px tall list shows only the first few rows, so before locating, row 3 (Fireside's
        // place in the duration order, as the check below implies) is not fully visible.
        layout(list, 70);
        assertTrue(rowsShown.findLastCompletelyVisibleItemPosition() < 3);
        // Robolectric does not lay out on its own, so the list is measured again after the scroll
        // request before positions are read.
        screen.findViewById(R.id.iv_location).performClick();
        layout(list, 70);
        assertTrue(rowsShown.findFirstVisibleItemPosition() <= 3 && 3 <= rowsShown.findLastCompletelyVisibleItemPosition());

        // Shuffle: random mode and the list as the queue.
        screen.findViewById(R.id.shuffleLayout).performClick();
        idle();
        // The shuffle click stores play mode 3 and queues the full list.
        assertEquals(3, LyricSettings.getInstance().playMode);
        assertEquals(11, PlayQueueHolder.getInstance().getSongs().size());
    }

    @Test
    public void searchIndexMenuAndBulk() {
        RecyclerView list = openTracks();
        // The screen view comes from the fragment currently in the main container, which holds the
        // search, index and toolbar views.
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();

        // In-list search matches titles; closing it shows everything again.
        screen.findViewById(R.id.toolbar_menu2).performClick();
        ((EditText) screen.findViewById(R.id.toolbar_search)).setText("st");
        // The filter runs once the looper idles. "st" matches only these two titles ("Quiet
        // Streets" and "Static"), and each has it as a capital "St", so matching ignores case.
        idle();
        assertEquals(Arrays.asList("Quiet Streets", "Static"), rows(list, R.id.tv_title));
        screen.findViewById(R.id.toolbar_back).performClick();
        idle();
        // Leaving search restores the full alphabetical list, not the last filtered one.
        assertEquals(BY_TITLE, rows(list, R.id.tv_title));

        // Letter index: touching "S" jumps to the first S title; the index hides a second later.
        LetterIndexView index = screen.findViewById(R.id.letter_index_view);
        // The list needs a layout for findFirstVisibleItemPosition to mean anything after the
        // jump.
        layout(list, 70);
        index.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        // At 900 px tall with 10 letters, each letter cell is 90 px; y = 8.5 * 90 = 765 falls in
        // the middle of the ninth cell, "S".
        index.layout(0, 0, 40, 900);
        // Letters shown: C E F H L M P Q S Z, "S" is the 9th of 10.
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN alone is enough to select a letter and scroll.
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 8.5f * 90, 0));
        layout(list, 70);
        assertEquals(View.VISIBLE, index.getVisibility());
        // The jump makes the first S title, "Salt and Rope" at index 8, the first visible row.
        assertEquals(BY_TITLE.indexOf("Salt and Rope"),
                ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // 1100 ms on the main looper's clock passes the hide delay of about one second.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, index.getVisibility());

        // Row menu "play next" puts the song after the playing one.
        row(list, 0).performClick();
        // Playing from row 0 makes "Cedar Walk" current at queue index 0, so "play next" must
        // insert at index 1.
        idle();
        row(list, 3).findViewById(R.id.iv_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Robolectric shows no clickable popup, so the listener stored on the shadow is called
        // with the menu's second item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        List<Song> queue = PlayQueueHolder.getInstance().getSongs();
        // The queue grows from 11 to 12, because "play next" inserts a copy of "Harbour Song" and
        // keeps the one already in the queue.
        assertEquals(12, queue.size());
        assertEquals("Harbour Song", queue.get(1).getTitle());

        // Long press opens bulk mode with that row selected; no "remove" outside a user playlist.
        row(list, 4).performLongClick();
        // Row 4 is "Lantern"; the long press opens the bulk sheet as a child fragment of the
        // current screen, found below by its tag.
        idle();
        TrackBulkDialogFragment bulk = (TrackBulkDialogFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.main_container).getChildFragmentManager()
                .findFragmentByTag("TrackBulkDialogFragment");
        View sheet = bulk.getDialog().getWindow().getDecorView();
        // The sheet's title ends with the selection count, here the one long-pressed row.
        assertTrue(((TextView) sheet.findViewById(R.id.toolbar_title)).getText().toString().endsWith("(1)"));
        assertEquals(View.GONE, sheet.findViewById(R.id.btn_remove).getVisibility());
        sheet.findViewById(R.id.btn_add_queue).performClick();
        idle();
        // "Add to queue" appends, so Lantern lands at index 12, right after the twelve songs
        // queued above.
        assertEquals("Lantern", PlayQueueHolder.getInstance().getSongs().get(12).getTitle());
    }

    @Test
    public void listTypes() throws Exception {
        // createPlaylist returns the new playlist's id, which addToPlaylist then takes with the
        // song ids found by title.
        long mix = ScanSettings.createPlaylist(main, "Mix");
        List<Song> all = ScanSettings.getAllSongs(main);
        ScanSettings.addToPlaylist(main, new long[]{id(all, "Static"), id(all, "Lantern")}, mix);

        // The third argument picks the kind of list; the value 1 is used here for both a user
        // playlist and the recent list.
        View playlist = show(TrackListFragment.newPlaylistInstance("Mix", mix, 1));
        // Static was added first, yet the rows read Lantern then Static, so the playlist is shown
        // in title order rather than in the order songs were added.
        assertEquals(Arrays.asList("Lantern", "Static"), rows(playlist.findViewById(R.id.rv_track), R.id.tv_title));
        assertEquals(View.VISIBLE, playlist.findViewById(R.id.toolbar_menu1).getVisibility());
        playlist.findViewById(R.id.toolbar_menu1).performClick();
        // On a user playlist the extra toolbar button is shown and opens the screen for adding
        // songs.
        assertTrue(Screens.top(main) instanceof TrackAddFragment);
        View recent = show(TrackListFragment.newPlaylistInstance("Recent", ScanSettings.RECENT_ID, 1));
        // The recent list hides the sort button, because its order comes from play time.
        assertEquals(View.GONE, recent.findViewById(R.id.iv_sort).getVisibility());
        // Recently played follows playback, newest first.
        MusicPlayerHelper.playList(all, 3);
        idle();
        // The short sleep gives the second play a later timestamp, so "newest first" has a
        // definite order.
        Thread.sleep(3);
        MusicPlayerHelper.playList(all, 5);
        idle();
        // The two songs just played lead the recent list, the later one (index 5) first.
        assertEquals(Arrays.asList(all.get(5).getTitle(), all.get(3).getTitle()),
                rows(recent.findViewById(R.id.rv_track), R.id.tv_title).subList(0, 2));

        // The ids 3 and 12 belong to the test library; each list shows only its own songs in title
        // order.
        View artist = show(TrackListFragment.newPlaylistInstance("Blue Fourteen", 3, 2));
        assertEquals(Arrays.asList("Engine Room", "Static", "Zero Hour"), rows(artist.findViewById(R.id.rv_track), R.id.tv_title));
        View album = show(TrackListFragment.newPlaylistInstance("Low Tide", 12, 3));
        assertEquals(Arrays.asList("Harbour Song", "Salt and Rope"), rows(album.findViewById(R.id.rv_track), R.id.tv_title));
        View cutter = show(TrackListFragment.newPlaylistInstance("Cutter", -1, 5));
        // This list has 12 rows, one more than the 11 in the filtered track list, so the 12 s
        // sample appears here.
        assertEquals(12, rows(cutter.findViewById(R.id.rv_track), R.id.tv_title).size());

        // A folder list whose songs are all deleted goes back a screen.
        TrackListFragment folder = TrackListFragment.newPathInstance("Download", "/storage/emulated/0/Download");
        View view = show(folder);
        RecyclerView list = view.findViewById(R.id.rv_track);
        // A path list holds only songs under that folder, here two.
        assertEquals(Arrays.asList("Cedar Walk", "Fireside"), rows(list, R.id.tv_title));
        row(list, 0).performLongClick();
        idle();
        View sheet = ((TrackBulkDialogFragment) folder.getChildFragmentManager()
                .findFragmentByTag("TrackBulkDialogFragment")).getDialog().getWindow().getDecorView();
        // The check row selects every row in the sheet, so both folder songs are deleted.
        sheet.findViewById(R.id.checkLayout).performClick();
        sheet.findViewById(R.id.btn_delete).performClick();
        idle();
        // Both deleted songs are gone from the stored library.
        assertEquals(10, ScanSettings.getAllSongs(main).size());
        assertNotSame(folder, Screens.top(main));
        // The emptied folder screen is popped, and a track list from earlier shows again.
        assertTrue(Screens.top(main) instanceof TrackListFragment);
    }

    /**
     * Replaces the main fragment, then idles so the view exists and its list has loaded before the
     * caller reads rows.
     */
    private View show(TrackListFragment fragment) {
        main.replaceMainFragment(fragment);
        idle();
        return fragment.getView();
    }

    /**
     * Finds a song by exact title with a linear scan and returns the first match; an unknown title
     * fails the test with an AssertionError naming it.
     */
    private static long id(List<Song> songs, String title) {
        for (Song song : songs) {
            if (song.getTitle().equals(title)) return song.getId();
        }
        throw new AssertionError(title);
    }

    /**
     * Measures and lays out the list at a fixed 1080 px width and the given height, which
     * Robolectric does not do by itself; row visibility checks are only meaningful after this.
     */
    private static void layout(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }
}
