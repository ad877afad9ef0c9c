/*
 * Stores equalizer presets as rows holding a name and the comma-joined band levels. join turns an
 * EqPreset's band array into text on insert, and split turns the text back into an array on read.
 * The table is made and seeded with five presets when the database file is first created. Each
 * public method opens the database and closes the helper before returning, so callers hold no open
 * connection between calls.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.audio.EqPreset;

/** The user's equalizer presets in SQLite: name and band levels (dB, comma separated). */
public class PresetDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "eq_preset";

    public PresetDatabase(Context context) {
        super(context, "eq_preset.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is AUTOINCREMENT, so the ids of deleted presets are never handed out again.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, levels TEXT NOT NULL)");
        // The presets a new install starts with; the user may rename or delete them like any other.
        String[][] seeds = {{"Normal", "0,0,0,0,0"}, {"Classical", "5,3,-2,4,4"}, {"Pop", "-1,2,5,1,-2"},
                {"Rock", "5,3,-1,3,5"}, {"Jazz", "4,2,-2,2,5"}};
        for (String[] seed : seeds) {
            // The seed values are bound as arguments, so the names go in as values rather than as
            // SQL text.
            db.execSQL("INSERT INTO " + TABLE + " (name, levels) VALUES (?, ?)", seed);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Returns the new id, or -1 when the insert failed. */
    public int insert(EqPreset preset) {
        ContentValues values = new ContentValues();
        values.put("name", preset.getName());
        values.put("levels", join(preset.getBandLevels()));
        try {
            // SQLiteDatabase.insert gives the row id as a long, or -1 on failure; the finally
            // closes the helper in both cases.
            return (int) getWritableDatabase().insert(TABLE, null, values);
        } finally {
            close();
        }
    }

    public void rename(int id, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        getWritableDatabase().update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
        close();
    }

    public void delete(int id) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
        close();
    }

    public List<EqPreset> queryAll() {
        List<EqPreset> presets = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"_id", "name", "levels"},
                null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                EqPreset preset = new EqPreset();
                preset.setId(c.getInt(0));
                preset.setName(c.getString(1));
                preset.setBandLevels(split(c.getString(2)));
                presets.add(preset);
            }
        }
        close();
        return presets;
    }

    /**
     * Levels {5, 3, -1} become "5,3,-1"; a null or empty array gives an empty string.
     */
    private static String join(int[] levels) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; levels != null && i < levels.length; i++) {
            sb.append(i > 0 ? "," : "").append(levels[i]);
        }
        return sb.toString();
    }

    /**
     * Reverses join: "5,3,-1" gives {5, 3, -1}, and null or empty text gives an empty array; a
     * part that isn't an integer throws NumberFormatException.
     */
    private static int[] split(String text) {
        if (text == null || text.isEmpty()) {
            return new int[0];
        }
        String[] parts = text.split(",");
        int[] levels = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            levels[i] = Integer.parseInt(parts[i]);
        }
        return levels;
    }
}
