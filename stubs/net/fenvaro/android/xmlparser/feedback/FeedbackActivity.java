// Stands in for the maker's feedback screen (net.fenvaro): a form handed to an e-mail app.
package net.fenvaro.android.xmlparser.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/** A feedback text field; Send hands the text to an e-mail app. Opens in the given night mode. */
public class FeedbackActivity extends AppCompatActivity {

    private static final String EXTRA_NIGHT_MODE = "night_mode";

    public static void start(Activity activity, int nightMode) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class).putExtra(EXTRA_NIGHT_MODE, nightMode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getDelegate().setLocalNightMode(getIntent().getIntExtra(EXTRA_NIGHT_MODE, getDelegate().getLocalNightMode()));
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        EditText text = new EditText(this);
        text.setHint("Tell us what you think");
        text.setMinLines(5);
        root.addView(text);
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> send(text.getText().toString().trim()));
        root.addView(send);
        setContentView(root);
    }

    private void send(String message) {
        if (message.isEmpty()) {
            Toast.makeText(this, "Please write your feedback first", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, "Feedback")
                .putExtra(Intent.EXTRA_TEXT, message);
        try {
            startActivity(mail);
            finish();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No e-mail app found", Toast.LENGTH_SHORT).show();
        }
    }
}
