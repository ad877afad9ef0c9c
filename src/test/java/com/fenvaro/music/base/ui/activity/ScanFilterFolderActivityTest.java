/*
 * Robolectric test of the folder filter screen. It opens the screen from MainActivity the way the
 * settings do, excludes one folder and saves, then checks the stored filter, the loaded library
 * and the track list already on screen. It then reopens the screen, clears and restores every
 * folder with select all, and saves again. Background loads are awaited by polling, and AsyncTask
 * work runs inline.
 */
package com.fenvaro.music.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicplayer5.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.music.data.MusicDataLoader;
import equalizer.music.player.bassboost.R;
import host.Host;
import model.Folder;
import model.Song;
import store.ScanSettings;

/** The track filter screen: its folders, leaving one out of the library, the folder's songs, select all. */
@RunWith(RobolectricTestRunner.class)
public class ScanFilterFolderActivityTest {

    /**
     * Runs every task queued on the paused main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lists load on background threads. */
    private static void waitFor(BooleanSupplier condition) {
        // Polls up to 300 times, about 3 s, sleeping 10 ms and idling each time so results posted
        // from background threads get delivered; the final assert fails the test if the condition
        // never holds.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the screen as the settings do and waits for its folders. */
    private static RecyclerView open(Activity from) {
        // openSettings only starts an activity, so the intent is taken from the shadow and the
        // screen is built by Robolectric. The wait requires all 4 folders and a bound first row,
        // which callers click.
        ScanSettings.openSettings(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ScanFilterFolderActivity.class, intent).setup().get();
        RecyclerView folders = screen.findViewById(R.id.rvContent);
        waitFor(() -> folders.getAdapter().getItemCount() == 4 && folders.findViewHolderForAdapterPosition(0) != null);
        return folders;
    }

    private static Activity screen(RecyclerView folders) {
        // The RecyclerView's context is the screen activity that inflated it.
        return (Activity) folders.getContext();
    }

    @Test
    public void leavesOutAFolderAndTheListsReload() {
        // AsyncTask work runs at once on the calling thread, so loads started by saving are done
        // after the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = Host.device();
        Host.service();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.item_track).performClick();
        idle();
        RecyclerView tracks = main.findViewById(R.id.rv_track);
        assertEquals(11, tracks.getAdapter().getItemCount());

        // 11 songs pass the 30 s filter, in 4 folders, all kept.
        RecyclerView folders = open(main);
        Activity screen = screen(folders);
        RadioButton all = screen.findViewById(R.id.cbSelectAll);
        assertTrue(all.isChecked());
        // The save label counts the songs currently kept; all 11 are selected at first.
        assertEquals("Save (11 songs)", ((TextView) screen.findViewById(R.id.tvSave)).getText().toString());

        // The arrow opens the folder's own songs.
        folders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivFolderInto).performClick();
        // The arrow starts the detail screen with the folder as a parcelable extra; the test
        // builds that activity from the same intent.
        Intent detailIntent = shadowOf(screen).getNextStartedActivity();
        Folder folder = detailIntent.getParcelableExtra("folder");
        Activity detail = Robolectric.buildActivity(ScanFilterFolderDetailActivity.class, detailIntent).setup().get();
        RecyclerView songs = detail.findViewById(R.id.rvContent);
        waitFor(() -> songs.getAdapter().getItemCount() > 0);
        // The detail screen lists exactly as many songs as the folder's count.
        assertEquals(folder.getCount(), songs.getAdapter().getItemCount());
        // Number of songs left once this folder is left out, e.g. 11 - 3 = 8 for a folder of
        // three.
        int left = 11 - folder.getCount();

        // Untick the folder and save: stored, screen closed, library and track list without it.
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Unticking one folder clears select all and lowers the count in the save label at once.
        assertFalse(all.isChecked());
        assertEquals("Save (" + left + " songs)", ((TextView) screen.findViewById(R.id.tvSave)).getText().toString());
        screen.findViewById(R.id.tvSave).performClick();
        idle();
        // Saving closes the screen and stores the unticked folder's path as the only filtered
        // folder.
        assertTrue(screen.isFinishing());
        assertEquals(Collections.singletonList(folder.getPath()), ScanSettings.getFilterFolders(app));
        assertEquals(left, MusicDataLoader.getAllSongs(app).size());
        for (Song song : MusicDataLoader.getAllSongs(app)) {
            // The path + "/" test keeps songs in a sibling folder whose name merely begins with
            // the same text from counting as inside it.
            assertFalse(song.getPath().startsWith(folder.getPath() + "/"));
        }
        // The track list already open in MainActivity has reloaded without the folder's songs.
        assertEquals(left, tracks.getAdapter().getItemCount());

        // Reopened, the screen starts like a new scan: all 11 songs listed and selected. Select all
        // clears every folder, a second tap selects them again, and saving keeps them all.
        folders = open(main);
        screen = screen(folders);
        RadioButton again = screen.findViewById(R.id.cbSelectAll);
        RadioButton first = folders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rbFolderCheck);
        // A reopened screen does not start from the saved filter: everything shows as selected.
        assertTrue(again.isChecked() && first.isChecked());
        assertEquals("Save (11 songs)", ((TextView) screen.findViewById(R.id.tvSave)).getText().toString());
        screen.findViewById(R.id.layoutAll).performClick();
        // Idling lets the rows rebind, so the first row's radio button shows the cleared state.
        idle();
        assertFalse(again.isChecked() || first.isChecked());
        screen.findViewById(R.id.layoutAll).performClick();
        assertTrue(again.isChecked());
        screen.findViewById(R.id.tvSave).performClick();
        idle();
        // Saving with every folder selected leaves no filter folders, and all 11 songs return to
        // the track list.
        assertTrue(ScanSettings.getFilterFolders(app).isEmpty());
        assertEquals(11, tracks.getAdapter().getItemCount());
    }
}
