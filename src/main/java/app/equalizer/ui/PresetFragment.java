/*
 * Shows equalizer presets in a list, highlights the one whose band levels equal the current ones,
 * and reports the user's choice to a PresetSelectListener. The host calls setPresets and
 * setPresetListener before the view is built, and setupViews then builds the adapter from that
 * stored state. Tapping a preset selects it in place. Edit and save close the fragment first and
 * then notify the listener.
 */
package app.equalizer.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicplayer5.ui.view.SearchToolbar;

import java.util.Arrays;
import java.util.List;

import app.audio.EqPreset;
import app.base.LayoutFragment;
import app.equalizer.adapter.PresetAdapter;
import equalizer.music.player.bassboost.R;

/**
 * 预设管理界面
 */
public class PresetFragment extends LayoutFragment {

    /**
     * Positions passed to these callbacks index the list given to setPresets.
     */
    public interface PresetSelectListener {
        void onPresetApplied(int position);

        void onPresetEditRequested(int position);

        void onSaveRequested();
    }

    private SearchToolbar toolbar;
    private RecyclerView presetView; // 预设列表视图
    private PresetAdapter presetAdapter;
    private List<EqPreset> presets;
    /**
     * -1 means no preset matches the current levels. This value also decides whether the save
     * button is shown.
     */
    private int selectedIndex = -1;
    private PresetSelectListener presetListener;

    /**
     * 设置监听器
     */
    private void setupListeners() {
        // 设置工具栏监听器
        toolbar.setOnToolbarListener(new SearchToolbar.ToolbarListener() {
            @Override
            public void onBackClick() {
                PresetFragment.this.dismiss();
            }

            @Override
            public void onMenuBtn1Click(View view) {
                // The fragment is dismissed before the callback runs, so the listener acts after
                // this screen is closing.
                PresetFragment.this.dismiss();
                if (presetListener != null) {
                    presetListener.onSaveRequested();
                }
            }
            
        });
        presetAdapter.setOnPresetClickListener(new PresetAdapter.OnPresetClickListener() {
            @Override
            public void onPresetClick(int position) {
                // The selection is applied locally first. Save is then hidden, which matches the
                // setupViews rule that save only shows while nothing is selected.
                presetAdapter.setSelectedIndex(position);
                toolbar.setMenuBtn1Visibility(View.GONE);
                if (presetListener != null) {
                    presetListener.onPresetApplied(position);
                }
            }

            @Override
            public void onPresetEditClick(int position) {
                PresetFragment.this.dismiss();
                if (presetListener != null) {
                    presetListener.onPresetEditRequested(position);
                }
            }

        });
    }

    public static PresetFragment newInstance() {
        PresetFragment fragment = new PresetFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void setupViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        presetView = view.findViewById(R.id.rv_preset);
        toolbar.setMenuBtn1(R.drawable.home_icon_save);
        // For example, selectedIndex 2 hides the save button, and -1 shows it.
        toolbar.setMenuBtn1Visibility(selectedIndex >= 0 ? View.GONE : View.VISIBLE);

        presetAdapter = new PresetAdapter(getActivity());
        // presets may still be null here if setPresets was never called or only received null.
        presetAdapter.setPresets(presets);
        presetAdapter.setSelectedIndex(selectedIndex);
        presetView.setAdapter(presetAdapter);
        setupListeners();
    }

    /**
     * Call this before setupViews, which reads presets and selectedIndex. A null list leaves the
     * earlier state untouched. The first preset whose values equal currentValues element by
     * element is selected.
     */
    public void setPresets(List<EqPreset> presets, int[] currentValues) {
        if (presets == null) return;

        this.presets = presets;
        // The index is reset before searching, so a match from an earlier list cannot survive. For
        // example, with presets [[0,0],[3,1]] and currentValues [3,1], the loop stops at i=1.
        selectedIndex = -1;

        for (int i = 0; i < presets.size(); i++) {
            if (Arrays.equals(currentValues, presets.get(i).getBandLevels())) {
                selectedIndex = i;
                break;
            }
        }
    }

    public void setPresetListener(PresetSelectListener listener) {
        this.presetListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_preset;
    }

    @Override
    protected boolean usesCustomWindow() {
        return true;
    }
}
