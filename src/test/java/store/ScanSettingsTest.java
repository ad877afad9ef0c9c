/*
 * Checks library queries against the sample media that Host.device registers before each test.
 * Those queries cover the minimum-duration filter and excluded folders, sort orders that survive a
 * reset of the SortSettings singleton, and playlist, favourite and recent-play bookkeeping. Every
 * count is tied to that sample set: twelve tracks, one of them under 30 s, and two longer songs
 * inside Download.
 */
package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.music.data.MusicDataLoader;
import app.music.data.MusicPlaylistUtils;
import app.player.util.SortSettings;
import host.Host;
import model.Album;
import model.Artist;
import model.Folder;
import model.Song;
import playlist.PlaylistQuery;

/** The library rules: track filter, saved sort orders, playlists, favourites, recently played. */
@RunWith(RobolectricTestRunner.class)
public class ScanSettingsTest {

    /**
     * Used both as the excluded folder and as the folder whose own songs are listed.
     */
    private static final String DOWNLOAD = "/storage/emulated/0/Download";

    private Context context;

    @Before
    public void setUp() {
        // Host.device also closes and drops the ScanSettings database helper, so playlists and
        // recents from an earlier test cannot change these counts.
        context = Host.device();
    }

    @Test
    public void trackFilter() {
        // Default 30 s minimum: the 12 s jingle is hidden everywhere but the unfiltered list.
        assertEquals(11, MusicDataLoader.getAllSongs(context).size());
        assertFalse(titles(MusicDataLoader.getAllSongs(context)).contains("Doorbell Jingle"));
        assertEquals(2, album(MusicDataLoader.getAlbums(context, null), "Evergreen").getSongCount());

        // Lowering the minimum to 10 s lets the 12 s jingle through: the total goes from 11 to 12,
        // and Evergreen, which holds the jingle, from 2 to 3.
        ScanSettings.setScanDuration(context, 10);
        assertEquals(12, MusicDataLoader.getAllSongs(context).size());
        assertEquals(3, album(MusicDataLoader.getAlbums(context, null), "Evergreen").getSongCount());
        // Puts the 30 s default back, which the folder counts below assume.
        ScanSettings.setScanDuration(context, 30);

        // A left-out folder drops its songs, its folder, its artist and its album.
        ScanSettings.setFilterFolders(context, Collections.singletonList(DOWNLOAD));
        assertEquals(Collections.singletonList(DOWNLOAD), ScanSettings.getFilterFolders(context));
        // The 11 filtered songs minus the two in Download give 9.
        assertEquals(9, MusicDataLoader.getAllSongs(context).size());
        List<String> folders = new ArrayList<>();
        for (Folder folder : MusicDataLoader.getFolders(context)) folders.add(folder.getName());
        assertEquals(Arrays.asList("Blue Fourteen", "Harbour Lights", "Nora Vale"), folders);
        for (Artist artist : MusicDataLoader.getArtists(context, null)) {
            assertFalse(artist.getName().startsWith("Kito"));
        }
        assertTrue(MusicDataLoader.getAlbums(context, "green").isEmpty());
        // The unfiltered list ignores both the excluded folder and the duration minimum, so all 12
        // samples remain.
        assertEquals(12, MusicDataLoader.getAllSongsUnfiltered(context).size());

        // A folder's own list: only the songs directly inside it.
        ScanSettings.setFilterFolders(context, new ArrayList<>());
        // Here the 30 s minimum still applies, so the jingle is absent; the comparison also fixes
        // the order of the two titles.
        assertEquals(Arrays.asList("Cedar Walk", "Fireside"),
                titles(MusicDataLoader.getSongsWithMinDuration(context, DOWNLOAD)));
    }

    @Test
    public void sortOrdersSavedAndReadBack() throws Exception {
        SortSettings sorts = SortSettings.getInstance();
        sorts.setTitleSort(context, ScanSettings.SORT_DURATION);
        sorts.setArtistSort(context, ScanSettings.SORT_COUNT);
        sorts.setAlbumSort(context, ScanSettings.SORT_ARTIST);
        sorts.setFolderSort(context, ScanSettings.SORT_COUNT);
        sorts.setGenreSort(context, ScanSettings.SORT_DATE);

        // After a restart each sort is read back from where it was saved.
        Field instance = SortSettings.class.getDeclaredField("instance");
        // Clearing the private static instance makes getInstance build a fresh object, as after a
        // restart, so loadSorts must read every value back from storage.
        instance.setAccessible(true);
        instance.set(null, null);
        SortSettings loaded = SortSettings.getInstance();
        loaded.loadSorts(context);
        assertEquals(ScanSettings.SORT_DURATION, loaded.getTitleSort());
        assertEquals(ScanSettings.SORT_COUNT, loaded.getArtistSort());
        assertEquals(ScanSettings.SORT_ARTIST, loaded.getAlbumSort());
        assertEquals(ScanSettings.SORT_COUNT, loaded.getFolderSort());
        assertEquals(ScanSettings.SORT_DATE, loaded.getGenreSort());

        // Each list follows its own sort.
        List<Artist> artists = MusicDataLoader.getArtists(context, null);
        // These three checks each depend on the sort saved above for that list: count for artists,
        // artist for albums, count for folders.
        assertEquals("Kito and the Pines", artists.get(artists.size() - 1).getName());
        assertEquals("Signals", MusicDataLoader.getAlbums(context, null).get(0).getTitle());
        List<Folder> folders = MusicDataLoader.getFolders(context);
        assertEquals("Download", folders.get(folders.size() - 1).getName());
    }

    @Test
    public void playlistsFavouritesAndRecent() throws Exception {
        List<Song> songs = MusicDataLoader.getAllSongs(context);
        // Titles are later compared by position in songs, so getAllSongs must return the same
        // order on every call.
        long a = songs.get(0).getId(), b = songs.get(1).getId(), c = songs.get(2).getId();
        long road = ScanSettings.createPlaylist(context, "Road");
        assertEquals(road, MusicPlaylistUtils.getPlaylistIdByName(context, "Road"));

        // Adding counts only songs not there yet.
        assertEquals(2, MusicPlaylistUtils.addSongsToPlaylist(context, new long[]{a, b}, road));
        // b is already in the playlist, so only c is added and counted.
        assertEquals(1, MusicPlaylistUtils.addSongsToPlaylist(context, new long[]{b, c}, road));
        // Both are present already: nothing is added or duplicated and the count stays 3.
        assertEquals(0, MusicPlaylistUtils.addSongsToPlaylist(context, new long[]{a, c}, road));
        assertEquals(3, MusicPlaylistUtils.getPlaylistSongCount(context, road));
        // 11 filtered songs minus the 3 in the playlist leave 8.
        assertEquals(8, PlaylistQuery.getSongsNotInPlaylist(context, road).size());

        // The lowercase "ro" still finds the playlist named "Road".
        assertEquals(3, PlaylistQuery.query(context, "ro").get(0).getSongCount());

        assertEquals(1, MusicPlaylistUtils.removeSongsFromPlaylist(context, new long[]{b}, road));
        assertEquals(Arrays.asList(songs.get(0).getTitle(), songs.get(2).getTitle()),
                titles(PlaylistQuery.getPlaylistSongs(context, road, null)));

        // The favourite mark toggles.
        MusicPlaylistUtils.toggleFavorite(context, a);
        assertTrue(MusicPlaylistUtils.isSongInFavorites(context, a));
        assertEquals(1, PlaylistQuery.getFavoriteSongs(context).size());
        MusicPlaylistUtils.toggleFavorite(context, a);
        assertFalse(MusicPlaylistUtils.isSongInFavorites(context, a));

        // Recently played: newest first, a replayed song moves to the top.
        ScanSettings.addToRecent(context, a);
        // The short sleeps keep consecutive additions from sharing a time, which the newest-first
        // order depends on.
        Thread.sleep(3);
        ScanSettings.addToRecent(context, b);
        Thread.sleep(3);
        ScanSettings.addToRecent(context, c);
        Thread.sleep(3);
        // Replaying a keeps one entry for it, now the newest, so the order is a, c, b with no
        // duplicate.
        ScanSettings.addToRecent(context, a);
        assertEquals(Arrays.asList(songs.get(0).getTitle(), songs.get(2).getTitle(), songs.get(1).getTitle()),
                titles(PlaylistQuery.getRecentSongs(context)));
    }

    private static Album album(List<Album> albums, String title) {
        for (Album album : albums) {
            if (album.getTitle().equals(title)) return album;
        }
        // The missing title becomes the failure message, so a failed lookup names the album.
        throw new AssertionError(title);
    }

    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) titles.add(song.getTitle());
        return titles;
    }
}
