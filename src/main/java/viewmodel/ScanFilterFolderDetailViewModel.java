package viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.Folder;
import model.Song;
import store.ScanSettings;

/** The songs of one folder, as the track filter counts them. */
public class ScanFilterFolderDetailViewModel extends ViewModel {

    private final MutableLiveData<List<Song>> musicList = new MutableLiveData<>(new ArrayList<>());

    public LiveData<List<Song>> getMusicList() {
        return musicList;
    }

    /** The device's songs of at least minSeconds directly in the folder. */
    public void loadFolderMusic(Context context, Folder folder, int minSeconds) {
        List<Song> songs = new ArrayList<>();
        for (Song song : ScanSettings.getAllSongs(context)) {
            if (song.getDuration() >= minSeconds * 1000L && song.getPath() != null
                    && folder.getPath().equals(new File(song.getPath()).getParent())) {
                songs.add(song);
            }
        }
        musicList.postValue(songs);
    }
}
