/*
 * Theme picker screen with three buttons: follow the system, day and night. Each click sets an
 * AppCompat night mode through ThemeHelper, and then updateThemeButtons redraws the switch, the
 * highlighted label and the selected icon. Like the settings screen, it passes key presses to
 * ThemeManager first and releases ThemeManager when destroyed.
 */
package com.fenvaro.musicplayer5.ui.activity;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import androidx.core.content.ContextCompat;

import app.base.BindingActivity;

import com.fenvaro.musicplayer5.ui.view.SearchToolbar;

import equalizer.music.player.bassboost.R;

import databinding.ActivityThemeBinding;

import theme.ThemeHelper;
import theme.ThemeManager;

public class ThemeActivity extends BindingActivity<ActivityThemeBinding> {

    @Override
    protected ActivityThemeBinding createBinding(LayoutInflater layoutInflater) {
        return ActivityThemeBinding.inflate(layoutInflater);
    }

    @Override
    protected void initViews() {
        binding.toolbar.setupToolbarGift(this);
        binding.toolbar.setOnToolbarListener(new SearchToolbar.ToolbarListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        updateThemeButtons();
        setClickListeners(binding.btnAuto, binding.btnDay, binding.btnNight);
    }

    /**
     * Chooses the highlighted option from the stored default night mode. In follow-system mode,
     * the switch is on and the highlight follows whichever theme is actually showing. In the fixed
     * day or night modes, the switch is off and that mode is highlighted. colorAccent marks the
     * chosen label and list_title marks the other one. Any other night-mode value leaves the views
     * as they are.
     */
    private void updateThemeButtons() {
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            binding.autoSwitch.setChecked(true);
            if (ThemeHelper.isDarkTheme(this)) {
                binding.dayText.setTextColor(ContextCompat.getColor(this, R.color.list_title));
                binding.nightText.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                binding.dayIcon.setSelected(false);
                binding.nightIcon.setSelected(true);
            } else {
                binding.dayText.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                binding.nightText.setTextColor(ContextCompat.getColor(this, R.color.list_title));
                binding.dayIcon.setSelected(true);
                binding.nightIcon.setSelected(false);
            }
        } else if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
            binding.autoSwitch.setChecked(false);
            binding.dayText.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            binding.nightText.setTextColor(ContextCompat.getColor(this, R.color.list_title));
            binding.dayIcon.setSelected(true);
            binding.nightIcon.setSelected(false);
        } else if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            binding.autoSwitch.setChecked(false);
            binding.dayText.setTextColor(ContextCompat.getColor(this, R.color.list_title));
            binding.nightText.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            binding.dayIcon.setSelected(false);
            binding.nightIcon.setSelected(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (ThemeManager.getInstance().handleKeyDown(this, keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewClick(View view, int viewId) {
        // Toggles the auto switch. When the app is following the system, turning the switch off
        // pins the theme that is showing right now, so a dark screen becomes MODE_NIGHT_YES and
        // the look does not change. When the app is on a fixed mode, turning it on switches back
        // to following the system.
        if (viewId == R.id.btn_auto) {
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
                if (ThemeHelper.isDarkTheme(this)) {
                    ThemeHelper.setThemeMode(this, AppCompatDelegate.MODE_NIGHT_YES);
                } else {
                    ThemeHelper.setThemeMode(this, AppCompatDelegate.MODE_NIGHT_NO);
                }
            } else {
                ThemeHelper.setThemeMode(this, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            }
            updateThemeButtons();
        } else if (viewId == R.id.btn_day) {
            // Picking day or night always selects a fixed mode, and so also turns the auto switch
            // off on the next redraw.
            ThemeHelper.setThemeMode(this, AppCompatDelegate.MODE_NIGHT_NO);
            updateThemeButtons();
        } else if (viewId == R.id.btn_night) {
            ThemeHelper.setThemeMode(this, AppCompatDelegate.MODE_NIGHT_YES);
            updateThemeButtons();
        }
    }
}
