/*
 * Holds the sort orders for titles, albums, artists, folders and genres on one shared instance,
 * mirroring values kept by MusicDataLoader. loadSorts fills all five; before it runs, each getter
 * returns null. Each setter changes the cached value and passes it to the matching MusicDataLoader
 * setter, so later reads here and there agree.
 */
package app.player.util;

import android.content.Context;

import app.music.data.MusicDataLoader;

public class SortSettings {

    private String artistSort;
    private String albumSort;
    private String genreSort;
    private String titleSort;
    private String folderSort;
    private static SortSettings instance;

    public static SortSettings getInstance() {
        if (instance == null){
            synchronized (SortSettings.class){
                instance = new SortSettings();
            }
        }
        return instance;
    }

    public String getArtistSort() {
        return artistSort;
    }

    public String getAlbumSort() {
        return albumSort;
    }

    public String getGenreSort() {
        return genreSort;
    }

    public String getTitleSort() {
        return titleSort;
    }

    public String getFolderSort() {
        return folderSort;
    }

    public void loadSorts(Context context){
        titleSort = MusicDataLoader.getDefaultSortOrder(context);
        // AlbumListFragment passes this value to AlbumIndexUtil to build and search its letter
        // index.
        albumSort = MusicDataLoader.getAlbumSortOrder(context);
        artistSort = MusicDataLoader.getArtistSortOrder(context);
        folderSort = MusicDataLoader.getFolderSortOrder(context);
        genreSort = MusicDataLoader.getGenreSortOrder(context);
    }

    public void setArtistSort(Context context, String sort){
        this.artistSort  = sort;
        MusicDataLoader.setArtistSortOrder(context, sort);
    }

    public void setAlbumSort(Context context, String sort){
        this.albumSort = sort;
        MusicDataLoader.setAlbumSortOrder(context, sort);
    }

    public void setGenreSort(Context context, String sort){
        this.genreSort = sort;
        MusicDataLoader.setGenreSortOrder(context, sort);
    }

    public void setTitleSort(Context context, String sort){
        this.titleSort = sort;
        // The title sort is stored as the loader's default sort order.
        MusicDataLoader.setDefaultSortOrder(context, sort);
    }

    public void setFolderSort(Context context, String sort){
        this.folderSort = sort;
        MusicDataLoader.setFolderSortOrder(context, sort);
    }
}
