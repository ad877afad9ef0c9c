package com.fenvaro.musicplayer5;

import android.app.Application;

import app.player.util.PlayerSettings;
import app.player.util.SortSettings;
import theme.ThemeHelper;

/** The application: keeps itself for code without a context and loads the stored settings at start. */
public class CooApplication extends Application {

    private static CooApplication instance;

    /** Cleared once the user closes the player's native ad; no more ads load in this process. */
    public boolean showNativeAd = true;

    public static CooApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PlayerSettings.getInstance().loadSettings(this);
        SortSettings.getInstance().loadSorts(this);
        ThemeHelper.applySavedMode(this);
    }
}
