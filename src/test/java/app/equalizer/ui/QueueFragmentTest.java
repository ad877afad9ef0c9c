/*
 * Tests the queue sheet opened from MainActivity's bottom bar and from CarModeActivity. Before
 * each test the whole sample library is queued, starting at index 3. Taps go through the UI, and
 * the results are read back from the PlayQueueHolder singleton (song list, current song and
 * position) and compared with titles captured before each step. Dragging reaches the sheet's
 * private ItemTouchHelper callback by reflection: onMove is called step by step, then
 * onSelectedChanged with the idle state ends the drag.
 */
package app.equalizer.ui;

import static app.equalizer.ui.Screens.idle;
import static app.equalizer.ui.Screens.row;
import static app.equalizer.ui.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicplayer5.ui.activity.CarModeActivity;
import com.fenvaro.musicplayer5.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.music.data.MusicDataLoader;
import app.music.session.MusicPlayerHelper;
import app.player.util.LyricSettings;
import equalizer.music.player.bassboost.R;
import model.Song;
import queue.PlayQueueHolder;

/** The queue sheet: play a row, remove, drag to reorder, clear, play mode, car mode. */
@RunWith(RobolectricTestRunner.class)
public class QueueFragmentTest {

    private MainActivity main;
    /**
     * Titles in load order; since playList queues every song, this is also the expected queue
     * order.
     */
    private List<String> library;

    @Before
    public void setUp() {
        main = Screens.main();
        List<Song> songs = MusicDataLoader.getAllSongs(main);
        library = titles(songs);
        // Starting at index 3 gives the queue a playing position before the sheet opens.
        MusicPlayerHelper.playList(songs, 3);
        idle();
    }

    private QueueFragment openQueue() {
        main.findViewById(R.id.iv_bottom_queue).performClick();
        idle();
        // The sheet is a dialog fragment found by tag, so its views are reached through its dialog
        // window, not through the activity.
        return (QueueFragment) main.getSupportFragmentManager().findFragmentByTag("QueueFragment");
    }

    @Test
    public void playRemoveAndReorder() throws Exception {
        QueueFragment sheet = openQueue();
        View view = sheet.getDialog().getWindow().getDecorView();
        RecyclerView list = view.findViewById(R.id.rv_track);
        assertEquals(library, rows(list, R.id.tv_title));
        // The header title ends with the queue size in parentheses.
        assertTrue(((TextView) view.findViewById(R.id.tv_title)).getText().toString().endsWith("(11)"));

        // A row plays from there.
        row(list, 5).performClick();
        idle();
        assertEquals(5, PlayQueueHolder.getInstance().getPosition());
        String playing = library.get(5);

        // Removing a row above the playing one moves the playing position down by one; below, it stays.
        row(list, 1).findViewById(R.id.iv_remove).performClick();
        idle();
        assertEquals(10, PlayQueueHolder.getInstance().getSongs().size());
        // Removing row 1 shrinks the queue from 11 to 10 and shifts the playing index from 5 to 4.
        assertEquals(4, PlayQueueHolder.getInstance().getPosition());
        assertEquals(playing, PlayQueueHolder.getInstance().getCurrentSong().getTitle());
        assertTrue(((TextView) view.findViewById(R.id.tv_title)).getText().toString().endsWith("(10)"));
        // Row 8 lies after playing row 4, so the position is unchanged.
        row(list, 8).findViewById(R.id.iv_remove).performClick();
        idle();
        assertEquals(4, PlayQueueHolder.getInstance().getPosition());
        assertEquals(playing, PlayQueueHolder.getInstance().getCurrentSong().getTitle());

        // Removing the playing row plays the song that slid into its place.
        String next = titles(PlayQueueHolder.getInstance().getSongs()).get(5);
        row(list, 4).findViewById(R.id.iv_remove).performClick();
        idle();
        assertEquals(next, PlayQueueHolder.getInstance().getCurrentSong().getTitle());

        // Dragging row 0 down past the playing row: the rows between move up one, the playing song keeps playing.
        List<String> before = titles(PlayQueueHolder.getInstance().getSongs());
        playing = PlayQueueHolder.getInstance().getCurrentSong().getTitle();
        int at = PlayQueueHolder.getInstance().getPosition();
        // Reflection on the private fields "touchHelper" and "mCallback"; if either is renamed,
        // getDeclaredField throws NoSuchFieldException and the test fails.
        Field helperField = QueueFragment.class.getDeclaredField("touchHelper");
        helperField.setAccessible(true);
        Field callbackField = ItemTouchHelper.class.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) callbackField.get(helperField.get(sheet));
        // Lays the list out so that view holders exist for the positions passed to onMove.
        row(list, 0);
        // Each onMove swaps the dragged row with the next one, so looping i from 0 to at carries
        // the first row to at + 1. For example, at = 4 takes five moves and leaves the row at
        // index 5.
        for (int i = 0; i <= at; i++) {
            drag.onMove(list, list.findViewHolderForAdapterPosition(i), list.findViewHolderForAdapterPosition(i + 1));
        }
        // Ending the drag is where the reorder reaches the queue, as the assertions below show.
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        idle();
        List<String> after = titles(PlayQueueHolder.getInstance().getSongs());
        // With at = 4 the expected list is before[1..5], then before[0], then before[6..].
        List<String> expected = new ArrayList<>(before.subList(1, at + 2));
        expected.add(before.get(0));
        expected.addAll(before.subList(at + 2, before.size()));
        assertEquals(expected, after);
        // The playing song moves up one, because a row from above it now sits below it.
        assertEquals(at - 1, PlayQueueHolder.getInstance().getPosition());
        assertEquals(playing, PlayQueueHolder.getInstance().getCurrentSong().getTitle());

        // Removing the playing last row plays the row that is last now.
        int last = after.size() - 1;
        row(list, last).performClick();
        idle();
        row(list, last).findViewById(R.id.iv_remove).performClick();
        idle();
        assertEquals(last - 1, PlayQueueHolder.getInstance().getPosition());
        assertEquals(after.get(last - 1), PlayQueueHolder.getInstance().getCurrentSong().getTitle());
    }

    @Test
    public void playModeClearAndCarMode() {
        QueueFragment sheet = openQueue();
        View view = sheet.getDialog().getWindow().getDecorView();
        // The mode is read before the click, so the check holds from any starting value.
        int mode = LyricSettings.getInstance().playMode;
        view.findViewById(R.id.iv_play_mode).performClick();
        idle();
        // Modes wrap after four values: 3 becomes 0.
        assertEquals((mode + 1) % 4, LyricSettings.getInstance().playMode);

        view.findViewById(R.id.iv_clear_queue).performClick();
        // Clearing first asks for confirmation in a framework AlertDialog.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(PlayQueueHolder.getInstance().getCurrentSong());
        // After the clear the queue has no current song and the sheet has closed.
        assertFalse(sheet.isAdded());

        // Car mode's queue: no clear and no play-mode buttons, rows still play.
        MusicPlayerHelper.playList(MusicDataLoader.getAllSongs(main), 0);
        idle();
        // setup() takes the activity through create, start and resume.
        CarModeActivity car = Robolectric.buildActivity(CarModeActivity.class).setup().get();
        car.findViewById(R.id.btn_car_queue).performClick();
        idle();
        QueueFragment carSheet = (QueueFragment) car.getSupportFragmentManager().findFragmentByTag("QueueFragment");
        View carView = carSheet.getDialog().getWindow().getDecorView();
        assertEquals(View.GONE, carView.findViewById(R.id.iv_clear_queue).getVisibility());
        assertEquals(View.GONE, carView.findViewById(R.id.iv_play_mode).getVisibility());
        row(carView.findViewById(R.id.rv_track), 2).performClick();
        idle();
        // The car queue is in library order, so row 2 plays the library's third song.
        assertEquals(library.get(2), PlayQueueHolder.getInstance().getCurrentSong().getTitle());
    }

    /**
     * Maps songs to their titles in list order, so whole queues can be compared with assertEquals.
     */
    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) titles.add(song.getTitle());
        return titles;
    }
}
