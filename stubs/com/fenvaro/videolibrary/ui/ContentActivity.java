// Stands in for the maker's video library (com.fenvaro.videolibrary): the device's video list.
package com.fenvaro.videolibrary.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import playback.PlayParams;
import video.MediaItem;
import videoplayer.VideoPlayerEntry;

/** Lists the device's videos from the media store; a tap plays that video and the ones after it. */
public class ContentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<MediaItem> videos = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE};
        try (Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.TITLE)) {
            while (c != null && c.moveToNext()) {
                MediaItem item = new MediaItem();
                item.setId(c.getLong(0));
                item.setUri(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.getId()).toString());
                item.setTitle(c.getString(1));
                videos.add(item);
                titles.add(item.getTitle());
            }
        } catch (RuntimeException e) {
            // no media store or no permission: the list stays empty
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) ->
                VideoPlayerEntry.getProvider().getLauncher().launch(this, new PlayParams.Builder()
                        .setExternal(true)
                        .setMediaList(videos)
                        .setPosition(position)
                        .build()));
        setContentView(list);
        setTitle("Videos");
    }
}
