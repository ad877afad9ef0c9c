package viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import model.Folder;
import model.Song;
import store.ScanSettings;

/** The track filter's folders with their song counts (selected = kept in the library) and all songs of the device. */
public class ScanFilterFolderViewModel extends ViewModel {

    private final MutableLiveData<List<Folder>> folderList = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<List<Song>> musicList = new MutableLiveData<>(new ArrayList<>());

    public LiveData<List<Folder>> getFolderList() {
        return folderList;
    }

    public LiveData<List<Song>> getMusicList() {
        return musicList;
    }

    /** Groups the device's songs of at least minSeconds by folder, every folder selected as the screen starts. */
    public void loadFolders(Context context, int minSeconds) {
        Map<String, Folder> folders = new LinkedHashMap<>();
        for (Song song : ScanSettings.getAllSongs(context)) {
            if (song.getDuration() < minSeconds * 1000L || song.getPath() == null) {
                continue;
            }
            String path = new File(song.getPath()).getParent();
            Folder folder = folders.get(path);
            if (folder == null) {
                folder = new Folder(new File(path).getName(), path, 0);
                folder.setSelected(true);
                folders.put(path, folder);
            }
            folder.setCount(folder.getCount() + 1);
        }
        folderList.postValue(new ArrayList<>(folders.values()));
    }

    public void loadAllMusic(Context context) {
        musicList.postValue(ScanSettings.getAllSongs(context));
    }
}
