package app.audio;

/** A saved equalizer preset: id, name and the five band levels in dB. */
public class EqPreset {
    private int id;
    private String name;
    private int[] bandLevels;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int[] getBandLevels() {
        return bandLevels;
    }

    public void setBandLevels(int[] bandLevels) {
        this.bandLevels = bandLevels;
    }
}
