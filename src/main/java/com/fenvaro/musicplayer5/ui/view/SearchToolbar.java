/*
 * Inflates its child views into itself and routes their taps to a ToolbarListener whose methods
 * are all empty by default, so callers override only what they need. A searching flag switches the
 * bar between title mode and search mode: openSearch() and closeSearch() flip it along with the
 * visible views, the back button closes an open search before it would report back, and every text
 * change is reported together with the flag. The gift button opens GiftWithGameActivity for the
 * activity given to setupToolbarGift(), or falls back to onPayClick.
 */
package com.fenvaro.musicplayer5.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bj.AppUtils;
import equalizer.music.player.bassboost.R;
import hf.KeyboardHelper;
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;

/**
 * The screens' title bar: back button, title, two menu buttons, a gift button and a search field
 * that replaces the title while open. Taps and search input go to a ToolbarListener.
 */
public class SearchToolbar extends LinearLayout {

    /** Every callback is optional. */
    public abstract static class ToolbarListener {
        public void onBackClick() {
        }

        public void onMenuBtn1Click(View view) {
        }

        public void onMenuBtn2Click(View view) {
        }

        /** The gift button, when no gift screen is set up. */
        public void onPayClick(View view) {
        }

        /** The search text changed, or the search closed (open is false). */
        public void onSearchChanged(boolean open, String text) {
        }

        /** The keyboard's search key was pressed. */
        public void onSearch(boolean isSearch, String text) {
        }
    }

    private final ImageView backBtn;
    private final TextView titleText;
    private final EditText searchEdit;
    private final View searchLayout;
    private final ImageView menuBtn1;
    private final ImageView menuBtn2;
    private final ImageView giftBtn;
    /**
     * May stay null; every callback checks it first.
     */
    private ToolbarListener listener;
    /**
     * Set by setupToolbarGift(); while null, gift taps go to the listener instead.
     */
    private Activity giftActivity;
    /**
     * True between openSearch() and closeSearch(); read by the back button and the text watcher.
     */
    private boolean searching;

    public SearchToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // attachToRoot true puts the layout's views inside this bar, so the findViewById calls
        // below find them here.
        LayoutInflater.from(context).inflate(R.layout.view_search_toolbar, this, true);
        backBtn = findViewById(R.id.toolbar_back);
        titleText = findViewById(R.id.toolbar_title);
        searchLayout = findViewById(R.id.toolbar_search_layout);
        searchEdit = findViewById(R.id.toolbar_search);
        menuBtn1 = findViewById(R.id.toolbar_menu1);
        menuBtn2 = findViewById(R.id.toolbar_menu2);
        giftBtn = findViewById(R.id.toolbar_gift);
        // Starts with the hosting activity's title when the context is an Activity; setTitle() can
        // change it later.
        if (context instanceof Activity) {
            titleText.setText(((Activity) context).getTitle());
        }
        // While searching, back only closes the search and the listener does not get onBackClick.
        backBtn.setOnClickListener(v -> {
            if (searching) {
                closeSearch();
            } else if (listener != null) {
                listener.onBackClick();
            }
        });
        menuBtn1.setOnClickListener(v -> {
            if (listener != null) listener.onMenuBtn1Click(v);
        });
        menuBtn2.setOnClickListener(v -> {
            if (listener != null) listener.onMenuBtn2Click(v);
        });
        giftBtn.setOnClickListener(v -> {
            if (giftActivity != null) {
                giftActivity.startActivity(new Intent(giftActivity, GiftWithGameActivity.class));
            } else if (listener != null) {
                listener.onPayClick(v);
            }
        });
        // Clearing goes through the text watcher, so the listener is told the search is now empty.
        findViewById(R.id.toolbar_search_clear).setOnClickListener(v -> searchEdit.setText(""));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes the flag as the open argument, so the reset in closeSearch(), done after
                // the flag is cleared, arrives as open false.
                if (listener != null) listener.onSearchChanged(searching, s.toString());
            }
        });
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Hardware Enter counts only on key down, so one press does not search twice for down
            // and up.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            // Returning true consumes the action; other actions return false and keep the default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                if (listener != null) listener.onSearch(true, getSearch());
                return true;
            }
            return false;
        });
    }

    public void setOnToolbarListener(ToolbarListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setBackBtn(int drawableRes) {
        backBtn.setImageResource(drawableRes);
    }

    public void setMenuBtn1(int drawableRes) {
        menuBtn1.setImageResource(drawableRes);
        menuBtn1.setVisibility(VISIBLE);
    }

    public void setMenuBtn2(int drawableRes) {
        menuBtn2.setImageResource(drawableRes);
        menuBtn2.setVisibility(VISIBLE);
    }

    public void setMenuBtn1Visibility(int visibility) {
        menuBtn1.setVisibility(visibility);
    }

    /** Shows the gift button, which opens the gift screen, while ads are on. */
    public void setupToolbarGift(Activity activity) {
        giftActivity = activity;
        // Visible only while AppUtils reports ads enabled for this activity; otherwise GONE.
        giftBtn.setVisibility(AppUtils.isAdsEnabled(activity) ? VISIBLE : GONE);
    }

    public void setGiftBadgeViewVisibility(int visibility) {
        giftBtn.setVisibility(visibility);
    }

    public void hideGiftBadge() {
        giftBtn.setVisibility(GONE);
    }

    /** Replaces the title and menu buttons with an empty search field and shows the keyboard. */
    public void openSearch() {
        // Set before the text reset so any change the reset causes is reported as open.
        searching = true;
        searchEdit.setText("");
        titleText.setVisibility(GONE);
        searchLayout.setVisibility(VISIBLE);
        KeyboardHelper.showKeyboard(searchEdit);
    }

    /** Hides the search field; a non-empty search reports the change so lists show everything again. */
    public void closeSearch() {
        searching = false;
        KeyboardHelper.hideKeyboard(searchEdit);
        searchLayout.setVisibility(GONE);
        titleText.setVisibility(VISIBLE);
        searchEdit.setText("");
    }

    public boolean isSearching() {
        return searching;
    }

    public String getSearch() {
        // Surrounding spaces are dropped, so "  rock " searches for "rock".
        return searchEdit.getText().toString().trim();
    }

    /** Whether a point in window coordinates lies on the search field. */
    public boolean isInsideSearchField(float x, float y) {
        // A closed search field is never a hit, whatever its last bounds were.
        if (!searching) {
            return false;
        }
        int[] location = new int[2];
        searchLayout.getLocationInWindow(location);
        // The rectangle comes from the field's window position and size; the float point is
        // truncated to int before the test.
        Rect rect = new Rect(location[0], location[1],
                location[0] + searchLayout.getWidth(), location[1] + searchLayout.getHeight());
        return rect.contains((int) x, (int) y);
    }
}
