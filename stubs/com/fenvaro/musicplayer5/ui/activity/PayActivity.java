// Stand-in for the purchase (pro) screen: no billing service is available, so it only says
// what pro gives and that purchase is unavailable.
package com.fenvaro.musicplayer5.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import equalizer.music.player.bassboost.R;

/** The pro screen. */
public class PayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.misc_info_screen);
        ((TextView) findViewById(R.id.infoTitle)).setText(R.string.pay_title);
        ((TextView) findViewById(R.id.infoText)).setText(R.string.pay_text);
        findViewById(R.id.infoClose).setOnClickListener(v -> finish());
    }
}
