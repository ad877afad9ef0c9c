/*
 * Both create and rename go through nameDialog; they differ only in title, starting text and the
 * NameAction run on an accepted name. The OK click trims the name, checks it, runs the action,
 * broadcasts UPDATE_PLAYLIST, closes the dialog and then calls the optional callback. Only create
 * passes a callback.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import app.music.data.MusicPlaylistUtils;
import equalizer.music.player.bassboost.R;
import hf.ToastUtil;
import store.ScanSettings;

/**
 * The playlist name dialog: creates a playlist (adding the given songs) or renames one, then sends
 * UPDATE_PLAYLIST. An empty or already used name is refused with a message.
 */
public class CreatePlaylistDialog {

    public interface NewPlaylistCallback {
        void onPlaylistCreated();
    }

    private interface NameAction {
        void apply(String name);
    }

    public static AlertDialog create(Context context, long[] songIds) {
        return create(context, songIds, null);
    }

    public static AlertDialog create(Context context, long[] songIds, NewPlaylistCallback callback) {
        // Creates the playlist first, then adds the songs to its id; with null songIds the
        // playlist stays empty.
        return nameDialog(context, R.string.create_playlist, "", name -> {
            long playlistId = ScanSettings.createPlaylist(context, name);
            if (songIds != null) {
                MusicPlaylistUtils.addSongsToPlaylist(context, songIds, playlistId);
            }
        }, callback);
    }

    public static AlertDialog rename(Context context, long playlistId, String oldName) {
        return nameDialog(context, R.string.menu_rename, oldName,
                name -> MusicPlaylistUtils.renamePlaylist(context, name, playlistId), null);
    }

    private static AlertDialog nameDialog(Context context, int title, String text, NameAction action,
                                          NewPlaylistCallback callback) {
        EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setHint(R.string.playlist_name_hint);
        input.setText(text);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.main_ok, null)
                .create();
        // The OK button is wired after show, so that a refused name keeps the dialog open.
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Trimmed before checking, so "  Rock " is stored as "Rock" and blank input counts as
            // empty.
            String name = input.getText().toString().trim();
            if (name.isEmpty()) {
                ToastUtil.show(context, R.string.playlist_name_empty);
            } else if (MusicPlaylistUtils.getPlaylistIdByName(context, name) != -1) {
                ToastUtil.show(context, R.string.playlist_name_exists);
            } else {
                action.apply(name);
                // Sent only after the action returns, so it follows the change.
                context.sendBroadcast(new Intent("equalizer.music.player.bassboost.UPDATE_PLAYLIST"));
                dialog.dismiss();
                // Runs after dismiss and only on success; a refused name never reaches it.
                if (callback != null) {
                    callback.onPlaylistCreated();
                }
            }
        }));
        return dialog;
    }
}
