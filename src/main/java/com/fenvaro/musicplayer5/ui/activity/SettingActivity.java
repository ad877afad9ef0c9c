/*
 * Shows the settings screen: it sets up a toolbar whose back button closes the activity, and puts
 * a SettingsFragment into the setting_container layout. Key presses go to ThemeManager first, and
 * ThemeManager is released when the activity is destroyed.
 */
package com.fenvaro.musicplayer5.ui.activity;

import android.view.KeyEvent;

import app.base.SimpleActivity;

import app.equalizer.ui.SettingsFragment;

import com.fenvaro.musicplayer5.ui.view.SearchToolbar;

import equalizer.music.player.bassboost.R;

import theme.ThemeManager;

public class SettingActivity extends SimpleActivity {
    private SearchToolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setupToolbarGift(this);
        toolbar.setOnToolbarListener(new SearchToolbar.ToolbarListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });

        // commitAllowingStateLoss does not throw if the activity's state was already saved; the
        // cost is that this transaction could be lost on a later restore.
        getFragmentManager().beginTransaction()
                .replace(R.id.setting_container, new SettingsFragment())
                .commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If ThemeManager reports that it handled the key, the event is consumed here and the
        // default key handling is skipped.
        if (ThemeManager.getInstance().handleKeyDown(this, keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
