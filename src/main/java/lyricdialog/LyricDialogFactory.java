/*
 * Builds the edit-lyric dialog for one song. With no song it shows only a message and an OK
 * button. Otherwise it fills a multi-line editor with the text from LyricLoader.readText. On save
 * it writes the edited text back through LyricLoader.save, shows a success or fail toast and sends
 * the lyric-bind broadcast.
 */
package lyricdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;

import hf.ToastUtil;
import lyricloader.LyricLoader;
import model.Song;
import equalizer.music.player.bassboost.R;

/** The edit-lyric dialog: the song's lyric text ("[mm:ss.xx]text" lines), saved for that song. */
public class LyricDialogFactory {

    public static Dialog create(Context context, Song song) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.edit_lyric);
        // A null song gets a dialog with only a message, so no code below reaches song.getId().
        if (song == null) {
            return builder.setMessage(R.string.no_song).setPositiveButton(android.R.string.ok, null).create();
        }
        EditText editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setGravity(Gravity.TOP);
        editText.setMinLines(6);
        editText.setHint(R.string.lyric_hint);
        // readText prefers an .lrc beside the audio file, then the copy saved for this song, and
        // gives an empty string when neither exists, so the editor may open blank.
        editText.setText(LyricLoader.readText(context, song.getId()));
        return builder.setView(editText)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.preset_save, (dialog, which) -> {
                    // The toast reports the result of the write, but the broadcast below goes out
                    // whether or not the save succeeded.
                    boolean saved = LyricLoader.save(context, song.getId(), editText.getText().toString());
                    ToastUtil.show(context, saved ? R.string.success : R.string.fail);
                    // the service reloads the current song's lyrics on this action
                    context.sendBroadcast(new Intent("equalizer.music.player.bassboost.BIND_LYRIC"));
                })
                .create();
    }
}
