// Stands in for the maker's privacy-policy screen (net.fenvaro): the policy as plain text.
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the privacy policy. */
public class PrivacyActivity extends AppCompatActivity {

    static final String POLICY = "Privacy policy\n\n"
            + "This music player plays the songs and videos stored on your device. It reads them only "
            + "to list and play them, and keeps your playlists, favourites and settings on the device. "
            + "It collects no personal data and sends nothing to other parties.";

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PrivacyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextSize(16);
        text.setText(POLICY);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
