// Stand-in for the promotion library's offers screen: no promotion service is available, so it
// says there are no offers.
package net.fenvaro.android.xmlparser.gift;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import equalizer.music.player.bassboost.R;

/** The offers (gift) screen. */
public class GiftWithGameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.misc_info_screen);
        ((TextView) findViewById(R.id.infoTitle)).setText(R.string.gift_title);
        ((TextView) findViewById(R.id.infoText)).setText(R.string.gift_text);
        findViewById(R.id.infoClose).setOnClickListener(v -> finish());
    }
}
