package index;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import model.Album;
import model.Artist;
import model.Folder;
import model.Song;

/**
 * Letter index of the lists: the letter of a row under the current sort, the letter list, the
 * row of a letter, the first visible row, and scrolling to a row.
 */
public class AlbumIndexUtil {

    /** 'A'..'Z' from the first character of the text, '#' for anything else. */
    private static char letterOf(String text) {
        if (text == null || text.trim().isEmpty()) return '#';
        char c = Character.toUpperCase(text.trim().charAt(0));
        return c >= 'A' && c <= 'Z' ? c : '#';
    }

    private static boolean sortsBy(String sort, String column) {
        return sort != null && sort.startsWith(column);
    }

    /** A song's letter: of its artist or album when the list is sorted by them, else of its title. */
    public static String getLetter(Song song, String sort) {
        String text = sortsBy(sort, "artist") ? song.getArtist()
                : sortsBy(sort, "album") ? song.getAlbum() : song.getTitle();
        return String.valueOf(letterOf(text));
    }

    public static char getAlbumLetter(Album album, String sort) {
        return letterOf(sortsBy(sort, "artist") ? album.getArtist() : album.getTitle());
    }

    public static char getArtistLetter(Artist artist, String sort) {
        return letterOf(artist.getName());
    }

    public static char getFolderLetter(Folder folder, String sort) {
        return letterOf(folder.getName());
    }

    private static char letterAt(Object item, String sort) {
        if (item instanceof Song) return getLetter((Song) item, sort).charAt(0);
        if (item instanceof Album) return getAlbumLetter((Album) item, sort);
        if (item instanceof Artist) return getArtistLetter((Artist) item, sort);
        return getFolderLetter((Folder) item, sort);
    }

    /** The distinct letters of the rows (songs or albums), in row order. */
    public static List<String> getLetterList(List<?> items, String sort) {
        List<String> letters = new ArrayList<>();
        if (items == null) return letters;
        for (Object item : items) {
            String letter = String.valueOf(letterAt(item, sort));
            if (!letters.contains(letter)) letters.add(letter);
        }
        return letters;
    }

    public static List<String> getArtistLetters(List<Artist> artists, String sort) {
        return getLetterList(artists, sort);
    }

    public static List<String> getFolderLetters(List<Folder> folders, String sort) {
        return getLetterList(folders, sort);
    }

    /** The first row with that letter, or -1. */
    private static int find(List<?> items, char letter, String sort) {
        if (items == null) return -1;
        for (int i = 0; i < items.size(); i++) {
            if (letterAt(items.get(i), sort) == letter) return i;
        }
        return -1;
    }

    public static int findLetterPosition(List<Song> songs, char letter, String sort) {
        return find(songs, letter, sort);
    }

    public static int findPositionForLetter(List<Album> albums, char letter, String sort) {
        return find(albums, letter, sort);
    }

    public static int findArtistPosition(List<Artist> artists, char letter, String sort) {
        return find(artists, letter, sort);
    }

    public static int findFolderPosition(List<Folder> folders, char letter, String sort) {
        return find(folders, letter, sort);
    }

    /** The first visible row of a list with a LinearLayoutManager (0 when none). */
    public static int findFirstVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int position = manager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) manager).findFirstVisibleItemPosition() : 0;
        return Math.max(position, 0);
    }

    /** Scrolls the row to the top; does nothing for -1. */
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        if (position < 0) return;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }
}
