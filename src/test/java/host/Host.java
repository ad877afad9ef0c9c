package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.fenvaro.musicplayer5.service.MusicService;

import audio.AudioPlayer;
import model.Song;
import queue.PlayQueueHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.media.MediaStoreProvider;
import stubs.media.SampleMedia;

/** The host's part of a run: the device's media store, permissions, playable files and the service. */
public final class Host {

    private Host() {
    }

    /** Registers the media-store stand-in with the sample list and grants what the app asks for. */
    public static Application device() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        freshDatabase();
        SampleMedia.fill(app.getContentResolver());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO",
                Manifest.permission.RECORD_AUDIO, "android.permission.POST_NOTIFICATIONS");
        ShadowSettings.setCanDrawOverlays(true);
        List<ContentValues> files = SampleMedia.songs();
        files.addAll(SampleMedia.videos());
        for (ContentValues v : files) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v.getAsString(MediaStore.MediaColumns.DATA)),
                    new ShadowMediaPlayer.MediaInfo(v.getAsInteger(MediaStore.MediaColumns.DURATION), 0));
        }
        return app;
    }

    /** Drops the playlist database helper a former test opened, so each test starts on an empty database. */
    private static void freshDatabase() {
        try {
            java.lang.reflect.Field db = store.ScanSettings.class.getDeclaredField("db");
            db.setAccessible(true);
            if (db.get(null) != null) ((android.database.sqlite.SQLiteOpenHelper) db.get(null)).close();
            db.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the playback service and answers the activities' binding with it. */
    public static MusicService service() {
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(app, MusicService.class)));
        return service;
    }

    /** The service once it has restored its queue at start (all songs, paused at the first). */
    public static MusicService restoredService() {
        PlayQueueHolder.getInstance().setPlayQueue(null);
        MusicService service = service();
        waitFor(() -> PlayQueueHolder.getInstance().getPlayQueue() != null && AudioPlayer.getInstance().isPrepared());
        return service;
    }

    /** True when the queue is at index and the service's player plays that song's file (not the one before). */
    public static boolean playsAt(int index) {
        Song song = PlayQueueHolder.getInstance().getCurrentSong();
        MusicService service = MusicService.getInstance();
        return PlayQueueHolder.getInstance().getPosition() == index && song != null && service != null
                && service.isPlaying() && DataSource.toDataSource(song.getPath())
                .equals(shadowOf(AudioPlayer.getInstance().getPlayerHandle()).getDataSource());
    }

    /**
     * Runs the main looper until the condition holds (at most 3 s): the service prepares songs on
     * a thread of its own and Glide loads covers on its threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!condition.getAsBoolean()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }
}
