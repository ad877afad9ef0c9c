/*
 * Splash-screen subclass that names MainActivity as the destination and starts it, passing on the
 * launch intent's action so a shortcut or deep-link action reaches MainActivity.
 */
package com.fenvaro.musicplayer5.ui.activity;

import android.content.Intent;
import android.text.TextUtils;

import splash.BaseStartActivity;

public class StartPageActivity extends BaseStartActivity {

    @Override
    protected Class getTargetActivity() {
        return MainActivity.class;
    }

    @Override
    protected void launchMainActivity() {
        Intent mainIntent = new Intent(this, getTargetActivity());
        if (getIntent() != null) {
            String action = getIntent().getAction();
            // The action is copied only when it is non-empty; otherwise MainActivity is started
            // with no action.
            if (!TextUtils.isEmpty(action)) {
                mainIntent.setAction(action);
            }
        }
        startActivity(mainIntent);
        // Passing 0 for both animations makes the switch from the splash screen to MainActivity
        // instant.
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getIntroMode() {
        return 1;
    }
}
