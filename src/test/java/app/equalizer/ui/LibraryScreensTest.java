/*
 * Drives MainActivity under Robolectric over the sample library. It checks that the album, artist,
 * folder and search screens list their rows, and that tapping a row pushes a TrackListFragment
 * holding that row's songs. Before each test, Screens.main resets the play queue and runs
 * AsyncTask loads on the calling thread, so rows can be read as soon as the main looper is idled.
 * openRow and back move between a list screen and the songs it opens. Playlist actions go through
 * the app's own dialogs and sheets, and their results are checked against both the adapter and
 * ScanSettings.
 */
package app.equalizer.ui;

import static app.equalizer.ui.Screens.idle;
import static app.equalizer.ui.Screens.row;
import static app.equalizer.ui.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicplayer5.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.music.data.MusicDataLoader;
import app.music.session.MusicPlayerHelper;
import equalizer.music.player.bassboost.R;
import queue.PlayQueueHolder;
import store.ScanSettings;

/** Albums, artists, folders and search results open their songs; playlists: create, open, add, bulk delete; favourites. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {

    /**
     * Rebuilt before every test; each screen under test is a fragment that Screens.top reads from
     * this activity's main_container.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Screens.main idles the looper after setup, so the main screen and its loaded library are
        // ready before any tap.
        main = Screens.main();
    }

    /** The rows of a list screen, then the songs of the row it opens. */
    private List<String> openRow(Fragment screen, int position) {
        // row lays the list out at 1080x1920, so a view holder exists at this position before the
        // click.
        row(screen.getView().findViewById(R.id.rv_playlist), position).performClick();
        // Screens.top idles first, so the fragment transaction started by the click has committed
        // before the lookup.
        Fragment songs = Screens.top(main);
        assertTrue(songs instanceof TrackListFragment);
        // rows binds every adapter position, so the returned titles include songs that would be
        // off-screen.
        return rows(songs.getView().findViewById(R.id.rv_track), R.id.tv_title);
    }

    private void back() {
        // idle lets the back-stack pop finish before the next assertion reads the top fragment.
        main.onBackPressed();
        idle();
    }

    @Test
    public void albumsArtistsFoldersOpenTheirSongs() {
        // The album list reads in alphabetical order before any sort is chosen.
        Fragment albums = Screens.open(main, R.id.item_album);
        assertEquals(Arrays.asList("Evergreen", "Low Tide", "Night Ferry", "Open Windows", "Signals"),
                rows(albums.getView().findViewById(R.id.rv_playlist), R.id.tv_title));
        // Position 1 is "Low Tide", which opens its two songs.
        assertEquals(Arrays.asList("Harbour Song", "Salt and Rope"), openRow(albums, 1));
        back();
        // Reference equality shows that back returned to the same albums fragment instance, not to
        // a new one.
        assertTrue(Screens.top(main) == albums);
        // Sorted by song count through the dialog: the one-song album goes last.
        albums.getView().findViewById(R.id.iv_sort).performClick();
        // The sort dialog is an androidx AlertDialog, so it is fetched with getLatestDialog and
        // cast; getLatestAlertDialog returns the framework class.
        androidx.appcompat.app.AlertDialog sort = (androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The option is found by the numeric view id it carries inside the dialog; idle lets the
        // re-sorted list settle.
        sort.findViewById(3).performClick();
        idle();
        List<String> byCount = rows(albums.getView().findViewById(R.id.rv_playlist), R.id.tv_title);
        // Only the last of the five slots is checked, so albums with equal song counts may appear
        // above it in any order.
        assertEquals("Night Ferry", byCount.get(4));
        // Returns to the main screen so that the artists tile can be tapped.
        back();

        Fragment artists = Screens.open(main, R.id.item_artist);
        assertEquals(Arrays.asList("Blue Fourteen", "Kito and the Pines", "Nora Vale", "The Harbour Lights"),
                rows(artists.getView().findViewById(R.id.rv_playlist), R.id.tv_title));
        // Artist 0, "Blue Fourteen", opens its three songs.
        assertEquals(Arrays.asList("Engine Room", "Static", "Zero Hour"), openRow(artists, 0));
        back();
        // The second back press leaves artists for the main screen, where the folders tile is.
        back();

        Fragment folders = Screens.open(main, R.id.item_folder);
        assertEquals(Arrays.asList("Blue Fourteen", "Download", "Harbour Lights", "Nora Vale"),
                rows(folders.getView().findViewById(R.id.rv_playlist), R.id.tv_title));
        // Folder 1, "Download", holds two songs.
        assertEquals(Arrays.asList("Cedar Walk", "Fireside"), openRow(folders, 1));
    }

    @Test
    public void searchFindsArtistsAlbumsAndSongs() {
        // toolbar_menu1 on the main toolbar reveals the search field. The query is then submitted
        // through the IME search action, as the keyboard's search key would submit it.
        main.findViewById(R.id.toolbar_menu1).performClick();
        EditText field = main.findViewById(R.id.toolbar_search);
        field.setText("harbour");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Fragment results = Screens.top(main);
        assertTrue(results instanceof SearchMusicFragment);
        RecyclerView list = results.getView().findViewById(R.id.rv_playlist);
        // One list mixes result kinds, all read through tv_title: one artist row, two album rows,
        // then one song row at index 3.
        assertEquals(Arrays.asList("The Harbour Lights", "Low Tide", "Night Ferry", "Harbour Song"), rows(list, R.id.tv_title));

        // Tapping the song row replaces the queue with just that one song.
        row(list, 3).performClick();
        idle();
        assertEquals(1, PlayQueueHolder.getInstance().getSongs().size());
        assertEquals("Harbour Song", PlayQueueHolder.getInstance().getCurrentSong().getTitle());
        // An album row in the results still opens its song list; position 1 is "Low Tide".
        assertEquals(Arrays.asList("Harbour Song", "Salt and Rope"), openRow(results, 1));
        back();
        // The artist row at position 0 opens the three songs of "The Harbour Lights".
        assertEquals(Arrays.asList("Harbour Song", "Lantern", "Salt and Rope"), openRow(results, 0));
    }

    @Test
    public void playlistsCreateOpenAddAndBulkDelete() {
        PlaylistFragment screen = (PlaylistFragment) Screens.open(main, R.id.item_playlist);
        RecyclerView list = screen.getView().findViewById(R.id.rv_playlist);
        // Two built-in rows exist before any user playlist. ScanSettings stores only user
        // playlists, which is why it counts one after "Road" is created.
        assertEquals(2, list.getAdapter().getItemCount());

        // Create: an empty name is refused with a message and the dialog stays open.
        screen.getView().findViewById(R.id.toolbar_menu1).performClick();
        idle();
        AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
        // Positive is pressed while the name field is still empty.
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.playlist_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(create.isShowing());
        // edit finds the name field by walking the dialog's view tree, so no field id is needed.
        edit(create).setText("Road");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(create.isShowing());
        // The new playlist lands after the two built-in rows, at index 2; rows on this screen show
        // their text in tv_name, not tv_title.
        assertEquals("Road", rows(list, R.id.tv_name).get(2));
        // A name already used is refused too.
        screen.getView().findViewById(R.id.toolbar_menu1).performClick();
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        edit(again).setText("Road");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog stays open and ScanSettings still holds a single playlist, which together
        // show that the duplicate name was not saved.
        assertTrue(again.isShowing());
        assertEquals(1, ScanSettings.getPlaylists(main).size());
        // Dismissed by hand, because the refusal leaves it showing.
        again.dismiss();

        // Open it (empty), add two tracks through the add screen.
        row(list, 2).performClick();
        TrackListFragment road = (TrackListFragment) Screens.top(main);
        // A new playlist has no tracks, so its empty layout is visible.
        assertEquals(View.VISIBLE, road.getView().findViewById(R.id.emptyLayout).getVisibility());
        road.getView().findViewById(R.id.toolbar_menu1).performClick();
        TrackAddFragment add = (TrackAddFragment) Screens.top(main);
        RecyclerView choices = add.getView().findViewById(R.id.rv_track);
        // The add screen offers every song of the 11-song library.
        assertEquals(11, choices.getAdapter().getItemCount());
        row(choices, 0).performClick();
        row(choices, 4).performClick();
        // After rows 0 and 4 are picked, toolbar_menu1 saves them and pops back to the playlist's
        // track list.
        add.getView().findViewById(R.id.toolbar_menu1).performClick();
        idle();
        assertTrue(Screens.top(main) == road);
        // The two picked songs appear in their library order.
        assertEquals(Arrays.asList("Cedar Walk", "Lantern"), rows(road.getView().findViewById(R.id.rv_track), R.id.tv_title));
        back();

        // The playing song marked favourite from the player shows in Favourites.
        MusicPlayerHelper.playList(MusicDataLoader.getAllSongs(main), 6);
        idle();
        main.findViewById(R.id.iv_favorite).performClick();
        idle();
        // Row 0 of the playlist screen is Favourites; openRow works on screen again because the
        // back press above returned to it.
        assertEquals(Collections.singletonList("Paper Boats"), openRow(screen, 0));
        back();

        // Bulk delete: only user playlists are offered; deleting them leaves favourites and recent.
        screen.getView().findViewById(R.id.toolbar_menu2).performClick();
        idle();
        // The bulk sheet is a dialog fragment added to the playlist screen's child manager under
        // this tag, so its views live in its dialog window.
        BulkSelectFragment bulk = (BulkSelectFragment) screen.getChildFragmentManager()
                .findFragmentByTag("PlaylistBulkDialogFragment");
        View sheet = bulk.getDialog().getWindow().getDecorView();
        RecyclerView offered = sheet.findViewById(R.id.rv_playlist);
        // Only "Road" is offered for deletion.
        assertEquals(1, offered.getAdapter().getItemCount());
        // Delete stays disabled until a row is checked.
        assertFalse(sheet.findViewById(R.id.btn_delete).isEnabled());
        // findViewById returns the first checkLayout, which is the single offered row.
        sheet.findViewById(R.id.checkLayout).performClick();
        sheet.findViewById(R.id.btn_delete).performClick();
        idle();
        assertTrue(ScanSettings.getPlaylists(main).isEmpty());
        // Once the user playlist is gone, the screen is back to its two built-in rows, and the
        // sheet has closed.
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(bulk.isAdded());
    }

    private static EditText edit(AlertDialog dialog) {
        return find(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first walk in child order that returns the first EditText it meets, or null if the
     * tree holds none.
     */
    private static EditText find(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
