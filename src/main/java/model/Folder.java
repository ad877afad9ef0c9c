/*
 * Folder data that can pass through a Parcel. The Parcel constructor reads name, path, count and
 * the selected flag in the same order writeToParcel writes them, so the two must change together.
 * Count and selection can be changed after construction; name and path cannot.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A folder holding songs: its name, path, song count and whether the scan filter keeps it.
 */
public class Folder implements Parcelable {

    private String name;
    private String path;
    private int count;
    /**
     * Not a constructor argument: a new folder starts unselected until setSelected, while a
     * parcelled folder keeps its flag.
     */
    private boolean selected;

    public Folder(String name, String path, int count) {
        this.name = name;
        this.path = path;
        this.count = count;
    }

    protected Folder(Parcel in) {
        name = in.readString();
        path = in.readString();
        count = in.readInt();
        // The flag travels as an int written by writeInt, 1 for true and 0 for false.
        selected = in.readInt() != 0;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(count);
        dest.writeInt(selected ? 1 : 0);
    }

    /**
     * The Parcelable mechanism looks up this static field to rebuild single folders and arrays of
     * them.
     */
    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };
}
