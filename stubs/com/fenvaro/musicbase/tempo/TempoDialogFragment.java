package com.fenvaro.musicbase.tempo;

// Stands in for the maker's library com.fenvaro.musicbase: its speed and pitch dialog.

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import audiosettings.SpeedSettings;
import x5.TempoListener;

/**
 * Speed and pitch dialog: two bars from 0.5x to 2.0x in 0.1 steps. Each change is reported to
 * the host activity's TempoListener.
 */
public class TempoDialogFragment extends DialogFragment {

    public static TempoDialogFragment newInstance() {
        return new TempoDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        addBar(layout, "Speed", SpeedSettings.getInstance().speed, true);
        addBar(layout, "Pitch", SpeedSettings.getInstance().pitch, false);
        return new AlertDialog.Builder(requireContext())
                .setTitle("Speed and pitch")
                .setView(layout)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    private void addBar(LinearLayout layout, String name, float value, boolean speed) {
        TextView label = new TextView(requireContext());
        SeekBar bar = new SeekBar(requireContext());
        bar.setMax(15);
        bar.setProgress(Math.round((value - 0.5f) * 10));
        label.setText(name + " " + value + "x");
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float v = (5 + progress) / 10f;
                label.setText(name + " " + v + "x");
                if (fromUser && getActivity() instanceof TempoListener) {
                    if (speed) {
                        ((TempoListener) getActivity()).onSpeedChange(v);
                    } else {
                        ((TempoListener) getActivity()).onPitchChange(v);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout.addView(label);
        layout.addView(bar);
    }
}
