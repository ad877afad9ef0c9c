// Stands in for the maker's video library (com.fenvaro.videolibrary): the device's video list.
package com.fenvaro.videolibrary.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.music.session.MusicPlayerHelper;
import model.Song;

/**
 * Lists the device's videos from the media store; a tap plays the listed videos in the music
 * queue as video entries, from the tapped one, and closes the list.
 */
public class ContentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Song> videos = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        try (Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.TITLE)) {
            while (c != null && c.moveToNext()) {
                videos.add(new Song(c.getLong(0), c.getString(1), null, null, 0, 0, c.getString(2),
                        c.getLong(3), Song.TYPE_VIDEO));
                titles.add(c.getString(1));
            }
        } catch (RuntimeException e) {
            // no media store or no permission: the list stays empty
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            MusicPlayerHelper.playList(videos, position);
            finish();
        });
        setContentView(list);
        setTitle("Videos");
    }
}
