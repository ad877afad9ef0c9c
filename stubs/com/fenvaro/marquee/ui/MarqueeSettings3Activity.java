// Stands in for the maker's marquee (edge light) library: its settings screen.
package com.fenvaro.marquee.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.marquee.MarqueePrefs;
import com.fenvaro.marquee.view.MarqueeView;

/** Turns the edge light on or off and picks its colours; the light shows round this screen as a preview. */
public class MarqueeSettings3Activity extends AppCompatActivity {

    private static final String[] PALETTE_NAMES = {"Default", "Warm", "Cool"};

    private MarqueeView preview;
    private TextView switchRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(MarqueePrefs.baseColor);
        preview = new MarqueeView(this, null);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        list.setPadding(pad, pad, pad, pad);
        root.addView(list);

        TextView title = row(list, "Edge light");
        title.setTextSize(22);
        switchRow = row(list, "Light up the screen edge while music plays");
        switchRow.setOnClickListener(v -> {
            MarqueePrefs.setEnabled(this, !MarqueePrefs.isEnabled(this));
            refresh();
        });
        row(list, "Colours");
        int[][] palettes = {MarqueePrefs.defaultColors, {0xFFFF5722, 0xFFFFC107, 0xFFE91E63},
                {0xFF2196F3, 0xFF00BCD4, 0xFF673AB7}};
        for (int i = 0; i < palettes.length; i++) {
            int[] palette = palettes[i];
            TextView choice = row(list, PALETTE_NAMES[i]);
            choice.setTextColor(palette[0]);
            choice.setOnClickListener(v -> {
                MarqueePrefs.setColors(this, palette);
                refresh();
            });
        }
        setContentView(root);
        refresh();
    }

    private TextView row(LinearLayout list, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(MarqueePrefs.textColor);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
        list.addView(view);
        return view;
    }

    private void refresh() {
        boolean on = MarqueePrefs.isEnabled(this);
        if (MarqueePrefs.onIcon != 0) {
            switchRow.setCompoundDrawablesWithIntrinsicBounds(0, 0, on ? MarqueePrefs.onIcon : MarqueePrefs.offIcon, 0);
        }
        switchRow.setTextColor(on ? MarqueePrefs.accentColor : MarqueePrefs.textColor);
        preview.setColors(MarqueePrefs.getColors(this));
        preview.setAnimated(MarqueePrefs.animated);
        preview.setRunning(on);
        setResult(RESULT_OK);
    }
}
