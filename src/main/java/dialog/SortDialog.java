/*
 * The constructor picks the sort keys, their labels and the saved key according to type. It builds
 * one radio button per key and checks the saved one. Any type other than 0, 1 or 2 is treated as
 * folders. Picking a button saves its key for that list, broadcasts the matching action under the
 * app's package name and closes the dialog.
 */
package dialog;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import app.player.util.SortSettings;
import equalizer.music.player.bassboost.R;
import store.ScanSettings;

/**
 * Picks the sort of a list (type 0 songs, 1 artists, 2 albums, 4 folders), saves it through
 * SortSettings and sends the list's UPDATE_*_SORT action.
 */
public class SortDialog extends AlertDialog {

    public SortDialog(final Context context, final int type) {
        super(context);
        setTitle(R.string.list_sort);
        final String[] sorts;
        int[] labels;
        String current;
        SortSettings settings = SortSettings.getInstance();
        if (type == 0) {
            sorts = new String[]{ScanSettings.SORT_TITLE, ScanSettings.SORT_ARTIST, ScanSettings.SORT_ALBUM,
                    ScanSettings.SORT_DATE, ScanSettings.SORT_DURATION};
            labels = new int[]{R.string.sort_title, R.string.sort_artist, R.string.sort_album,
                    R.string.sort_date, R.string.sort_duration};
            current = settings.getTitleSort();
        } else if (type == 1) {
            sorts = new String[]{ScanSettings.SORT_ARTIST, ScanSettings.SORT_COUNT};
            labels = new int[]{R.string.sort_name, R.string.sort_count};
            current = settings.getArtistSort();
        } else if (type == 2) {
            sorts = new String[]{ScanSettings.SORT_ALBUM, ScanSettings.SORT_ARTIST, ScanSettings.SORT_COUNT};
            labels = new int[]{R.string.sort_album, R.string.sort_artist, R.string.sort_count};
            current = settings.getAlbumSort();
        } else {
            sorts = new String[]{ScanSettings.SORT_TITLE, ScanSettings.SORT_COUNT};
            labels = new int[]{R.string.sort_name, R.string.sort_count};
            current = settings.getFolderSort();
        }
        RadioGroup group = new RadioGroup(context);
        // 20 dp rounded to pixels: at density 2.0 this gives 40 px at the sides and 20 px at the
        // top.
        int pad = Math.round(20 * context.getResources().getDisplayMetrics().density);
        group.setPadding(pad, pad / 2, pad, 0);
        for (int i = 0; i < sorts.length; i++) {
            RadioButton button = new RadioButton(context);
            // Ids start at 1 so that checkedId − 1 is the index into sorts: the third button has
            // id 3 and picks sorts[2].
            button.setId(i + 1);
            button.setText(labels[i]);
            // With no saved sort the first option is checked; a saved key that matches no option
            // leaves every button unchecked.
            button.setChecked(sorts[i].equals(current) || (current == null && i == 0));
            group.addView(button);
        }
        // The listener is set after the buttons are checked, so the initial selection neither
        // saves nor broadcasts.
        group.setOnCheckedChangeListener((g, checkedId) -> {
            String sort = sorts[checkedId - 1];
            String action;
            if (type == 0) {
                settings.setTitleSort(context, sort);
                action = "UPDATE_MUSIC_SORT";
            } else if (type == 1) {
                settings.setArtistSort(context, sort);
                action = "UPDATE_ARTIST_SORT";
            } else if (type == 2) {
                settings.setAlbumSort(context, sort);
                action = "UPDATE_ALBUM_SORT";
            } else {
                settings.setFolderSort(context, sort);
                action = "UPDATE_FOLDER_SORT";
            }
            // For type 1 the action becomes equalizer.music.player.bassboost.UPDATE_ARTIST_SORT.
            context.sendBroadcast(new Intent("equalizer.music.player.bassboost." + action));
            dismiss();
        });
        setView(group);
    }
}
