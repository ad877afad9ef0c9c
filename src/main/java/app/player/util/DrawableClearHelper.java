/*
 * Adds a tappable icon at the end of a TextView that clears its text. Also provides a general
 * touch listener that detects taps on the start or end compound drawable. showClearButton loads
 * the icon, puts it in the end slot and installs a listener through setDrawableTouchListener;
 * hiding it removes the compound drawables. Hit tests read the drawables at touch time, so they
 * follow whatever the view shows at that moment.
 */
package app.player.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import common.LayoutDirectionUtil;

public class DrawableClearHelper {

    public static void showClearButton(TextView textView, int resId, boolean show) {

        Drawable clearIcon = null;
        try {
            // setCompoundDrawablesRelative uses the bounds as given, so they are set to the
            // drawable's minimum size; without them the icon would have zero size. A failed load
            // is printed and leaves the icon null.
            clearIcon = ContextCompat.getDrawable(textView.getContext(), resId);
            clearIcon.setBounds(0, 0, clearIcon.getMinimumWidth(), clearIcon.getMinimumHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (show) {
            // Showing also clears the start, top and bottom slots, and replaces any touch listener
            // already on the view.
            textView.setCompoundDrawablesRelative(null, null, clearIcon, null);
            setDrawableTouchListener(textView, new DrawableTouchListener() {
                @Override
                public void onEndDrawableClick() {
                    // Text is cleared only when there is some; tapping the icon on an empty field
                    // does nothing.
                    if (!TextUtils.isEmpty(textView.getText().toString())) {
                        textView.setText("");
                    }
                }

                @Override
                public void onStartDrawableClick() {}
            });
        } else {
            // The touch listener stays installed, but with no drawables it finds no hit and
            // returns false, so touches reach the view as usual.
            textView.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    /**
     * Hit tests run only on ACTION_UP. A hit returns true to consume the event; anything else
     * returns false so the view still handles it. The callbacks mean start and end, not screen
     * sides: onEndDrawableClick fires for the end drawable even when RTL puts it on the left.
     */
    public static void setDrawableTouchListener(TextView textView, DrawableTouchListener listener) {
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    // Hit areas are mirrored when the layout is right-to-left
                    Drawable startDrawable = textView.getCompoundDrawablesRelative()[0];
                    if (startDrawable != null) {
                        if (LayoutDirectionUtil.isRtl()) {
                            // In RTL the start drawable sits at the right edge. With width 300,
                            // start padding 10 and a 40 px drawable, hits span x from 250 to 290.
                            if (motionEvent.getX() >= textView.getWidth() - textView.getPaddingStart() - startDrawable.getBounds().width()
                                    && motionEvent.getX() <= textView.getWidth() - textView.getPaddingStart()) {
                                listener.onStartDrawableClick();
                                return true;
                            }
                        } else {
                            if (motionEvent.getX() >= textView.getPaddingStart()
                                    && motionEvent.getX() <= textView.getPaddingStart() + startDrawable.getBounds().width()) {
                                listener.onStartDrawableClick();
                                return true;
                            }
                        }
                    }

                    // The start test runs first, so a tap inside both areas counts as a start
                    // click.
                    Drawable endDrawable = textView.getCompoundDrawablesRelative()[2];
                    if (endDrawable != null) {
                        if (LayoutDirectionUtil.isRtl()) {
                            // In RTL the end drawable sits at the left edge. With end padding 10
                            // and a 40 px drawable, hits span x from 10 to 50.
                            if (motionEvent.getX() >= textView.getPaddingEnd()
                                    && motionEvent.getX() <= textView.getPaddingEnd() + endDrawable.getBounds().width()) {
                                listener.onEndDrawableClick();
                                return true;
                            }
                        } else {
                            // x is measured from the view's left edge. With width 300, end padding
                            // 10 and a 40 px drawable, the end area spans x from 250 to 290.
                            if (motionEvent.getX() >= textView.getWidth() - textView.getPaddingEnd() - endDrawable.getBounds().width()
                                    && motionEvent.getX() <= textView.getWidth() - textView.getPaddingEnd()) {
                                listener.onEndDrawableClick();
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Callbacks for taps on the end and start compound drawables; both must be implemented, even
     * as no-ops.
     */
    public interface DrawableTouchListener {

        void onEndDrawableClick();

        void onStartDrawableClick();
    }
}
