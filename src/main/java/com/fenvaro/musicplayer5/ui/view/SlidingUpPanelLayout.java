/*
 * Child 0 is measured to stop panelHeight above the bottom and always sits at the top; child 1,
 * the panel, is full height and its top is derived from slideOffset. Moves from code go through
 * slideTo(), which animates slideOffset and relays out, while finger drags go through
 * ViewDragHelper, whose callback recomputes slideOffset from the panel's top. Both paths report
 * each step with onPanelSlide, and report expanded or collapsed only once the offset reaches 1 or
 * 0.
 */
package com.fenvaro.musicplayer5.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import equalizer.music.player.bassboost.R;

/**
 * Two children: the main content, and a panel that shows only its top strip (the mini player)
 * while collapsed and covers the whole layout when expanded. The strip is dragged to expand or
 * collapse the panel; expand() and collapse() do the same from code.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelExpanded(View panel);

        void onPanelCollapsed(View panel);

        void onPanelAnchored(View panel);
    }

    private final int panelHeight;
    private final ViewDragHelper dragHelper;
    private PanelSlideListener listener;
    private boolean slidingEnabled = true;
    /** 0 collapsed, 1 expanded. */
    private float slideOffset;
    private boolean expanded;
    /**
     * Where the current gesture went down, kept because tryCaptureView() receives no touch
     * position.
     */
    private float downY;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The collapsed strip's height; the panel's top travels between 0 and the layout height
        // minus this.
        panelHeight = getResources().getDimensionPixelSize(R.dimen.panel_height);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Does nothing while sliding is disabled. */
    public void expand() {
        if (slidingEnabled) {
            slideTo(1f);
        }
    }

    public void collapse() {
        slideTo(0f);
    }

    private View panel() {
        return getChildAt(1);
    }

    private int slideRange() {
        // Floored at 0 so a layout shorter than the strip gets no negative travel.
        return Math.max(getHeight() - panelHeight, 0);
    }

    /**
     * Example: height 1000 and panelHeight 100 give range 900; offset 1 gives top 0, offset 0
     * gives 900, offset 0.5 gives 450.
     */
    private int panelTop(float offset) {
        return (int) (slideRange() * (1 - offset));
    }

    private void slideTo(float offset) {
        View panel = panel();
        if (panel == null) {
            return;
        }
        // Before the first layout, or when already at the target, it jumps and reports the state
        // at once instead of animating for 250 ms.
        if (isLaidOut() && slideOffset != offset) {
            ValueAnimator animator = ValueAnimator.ofFloat(slideOffset, offset).setDuration(250);
            animator.addUpdateListener(a -> moveTo(panel, (float) a.getAnimatedValue()));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dispatchState(panel);
                }
            });
            animator.start();
        } else {
            moveTo(panel, offset);
            dispatchState(panel);
        }
    }

    private void moveTo(View panel, float offset) {
        slideOffset = offset;
        // The new offset only takes effect through onLayout(), which reads slideOffset.
        requestLayout();
        dispatchSlide(panel);
    }

    private void dispatchSlide(View panel) {
        if (listener != null) listener.onPanelSlide(panel, slideOffset);
    }

    private void dispatchState(View panel) {
        // Offsets strictly between 0 and 1 return early, leaving expanded and the listener
        // untouched; only the two ends count.
        boolean nowExpanded = slideOffset >= 1f;
        if (slideOffset > 0f && !nowExpanded) {
            return;
        }
        expanded = nowExpanded;
        if (listener != null) {
            if (nowExpanded) {
                listener.onPanelExpanded(panel);
            } else {
                listener.onPanelCollapsed(panel);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            // The content stops above the strip so the collapsed mini player never covers it,
            // while the panel gets the full height to fill the layout when expanded.
            int childHeight = i == 0 ? Math.max(height - panelHeight, 0) : height;
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = i == 0 ? 0 : panelTop(slideOffset);
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recorded before the enabled check so downY is fresh for every gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        if (!slidingEnabled) {
            // Drops any drag in progress when sliding is off and leaves the touches to the
            // children.
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) {
            return super.onTouchEvent(ev);
        }
        // Consumes the rest of an intercepted gesture so the drag helper sees every move.
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        // Keeps the settle animation started in onViewReleased() running frame by frame.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the panel's top strip drags, so the controls inside the panel keep their touches.
            return slidingEnabled && child == panel() && downY >= child.getTop() && downY <= child.getTop() + panelHeight;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Top 0 is fully expanded and slideRange() fully collapsed; a drag cannot pass either.
            return Math.min(Math.max(top, 0), slideRange());
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return slideRange();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The inverse of panelTop(): with range 900, top 300 gives 1 - 300/900 ≈ 0.667.
            slideOffset = slideRange() == 0 ? 0f : 1f - (float) top / slideRange();
            dispatchSlide(changedView);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // An upward fling opens and a downward one closes; with no velocity it opens only past
            // halfway, e.g. 0.6 opens and 0.4 closes.
            boolean open = yvel < 0 || (yvel == 0 && slideOffset > 0.5f);
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), panelTop(open ? 1f : 0f));
            ViewCompat.postInvalidateOnAnimation(SlidingUpPanelLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && panel() != null) {
                // Rounds the settled offset to 0 or 1 so dispatchState() reports a state even if
                // the settle stopped a fraction short.
                slideOffset = Math.round(slideOffset);
                dispatchState(panel());
            }
        }
    }
}
