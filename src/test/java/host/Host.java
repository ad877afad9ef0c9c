package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;

import com.fenvaro.musicplayer5.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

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
        SampleMedia.fill(app.getContentResolver());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO",
                Manifest.permission.RECORD_AUDIO, "android.permission.POST_NOTIFICATIONS");
        ShadowSettings.setCanDrawOverlays(true);
        for (ContentValues v : SampleMedia.songs()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v.getAsString(MediaStore.MediaColumns.DATA)),
                    new ShadowMediaPlayer.MediaInfo(v.getAsInteger(MediaStore.MediaColumns.DURATION), 0));
        }
        return app;
    }

    /** Creates the playback service and answers the activities' binding with it. */
    public static MusicService service() {
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(app, MusicService.class)));
        return service;
    }
}
