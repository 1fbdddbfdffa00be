/*
 * Stacks a header label, the refreshable child made by the subclass and a footer label in one
 * vertical layout. A downward drag at the child's top is intercepted and shown in the header, and
 * released past the header's height it starts a refresh through the OnRefreshListener; subclasses
 * start loading more through startPullUpRefresh. The pullingDown and pullingUp flags allow one
 * refresh and one load at a time, and onPullDownRefreshComplete, onPullUpRefreshComplete and
 * setHasMoreData end them and set the labels.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xjmty.ksdqrmtzx.R;

/**
 * A view that refreshes when pulled down at its top, and loads more when scrolled to its end. A header line
 * shows the pull and the last refresh, a footer line the loading of more and its end.
 */
public abstract class PullToRefreshBases<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBases<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBases<V> refreshView);
    }

    private final TextView headerView;
    protected final TextView footerView;
    private final T refreshableView;
    /**
     * The platform's minimum move in pixels before a drag counts; smaller moves stay with the
     * child.
     */
    private final int touchSlop;
    private OnRefreshListener<T> listener;
    private boolean pullLoadEnabled;
    private boolean scrollLoadEnabled;
    /**
     * Starts true, so loading more is possible until setHasMoreData(false).
     */
    private boolean hasMoreData = true;
    private boolean pullingDown;
    /**
     * Each flag is set when its refresh or load starts and cleared only by the matching complete
     * call; until that call comes, no other of the same kind starts.
     */
    private boolean pullingUp;
    private CharSequence lastUpdatedLabel = "";
    /**
     * Y of the last ACTION_DOWN, from which both the intercept decision and the pull distance are
     * measured.
     */
    private float downY;

    public PullToRefreshBases(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createLabel(context);
        footerView = createLabel(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView);
        // Height 0 with weight 1 gives the child all the space the labels leave; the labels start
        // GONE and take no space until shown.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerView);
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        // This minimum height is also the distance a pull must cover before a release starts a
        // refresh in onTouchEvent.
        label.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_50DP));
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its top, so that a pull down refreshes. */
    protected abstract boolean isReadyForPullDown();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
    }

    /** Starts a refresh as if pulled down, after the delay. */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        // Goes through this view's message queue, so the refresh starts on the UI thread after
        // delayMillis.
        postDelayed(this::startPullDownRefresh, delayMillis);
    }

    protected void startPullDownRefresh() {
        // A refresh already running is not started again, so the listener is called once per
        // refresh until onPullDownRefreshComplete.
        if (pullingDown) {
            return;
        }
        pullingDown = true;
        showHeader(R.string.refreshing);
        if (listener != null) {
            listener.onPullDownToRefresh(this);
        }
    }

    /** Loads more at the end of the content, while there is more and no load runs. */
    protected void startPullUpRefresh() {
        // Only scrollLoadEnabled gates loading here; it is skipped as well when there is no more
        // data or a load is running.
        if (!scrollLoadEnabled || !hasMoreData || pullingUp) {
            return;
        }
        pullingUp = true;
        footerView.setText(R.string.loading_more);
        footerView.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onPullUpToRefresh(this);
        }
    }

    public void onPullDownRefreshComplete() {
        pullingDown = false;
        headerView.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        pullingUp = false;
        updateFooter();
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        updateFooter();
    }

    private void updateFooter() {
        // The footer always gets the no-more-data text here but is visible only when scroll
        // loading is on and hasMoreData is false; otherwise it hides.
        footerView.setText(R.string.no_more_data);
        footerView.setVisibility(scrollLoadEnabled && !hasMoreData ? VISIBLE : GONE);
    }

    private void showHeader(int textRes) {
        // Two spaces separate the state text from the last-refresh label, which is empty until
        // setLastUpdatedLabel.
        headerView.setText(getResources().getString(textRes) + "  " + lastUpdatedLabel);
        headerView.setVisibility(VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        // Takes over only a move that goes down by more than the touch slop while the child shows
        // its top and no refresh runs; e.g. with a slop of 8px, a down at y 100 and a move to y
        // 109 is 9px and is intercepted, after which this view's onTouchEvent gets the gesture.
        return event.getAction() == MotionEvent.ACTION_MOVE && !pullingDown
                && event.getY() - downY > touchSlop && isReadyForPullDown();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The drag is measured from downY against the header's minimum height; e.g. with a minimum
        // of 150px, a finger moving from y 200 to y 360 has gone 160px, so a release there
        // refreshes.
        boolean farEnough = event.getY() - downY > headerView.getMinHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pullingDown) {
                    // While dragging, the header switches between the pull text and the release
                    // text as the finger crosses the threshold; it is left alone while a refresh
                    // runs.
                    showHeader(farEnough ? R.string.release_to_refresh : R.string.pull_to_refresh);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A release past the threshold refreshes (or is ignored if a refresh already
                // runs); a shorter release hides the header unless a running refresh is showing
                // it.
                if (farEnough) {
                    startPullDownRefresh();
                } else if (!pullingDown) {
                    headerView.setVisibility(GONE);
                }
                return true;
            default:
                // Other actions, such as a cancel, go to LinearLayout, so the header stays as the
                // last move left it.
                return super.onTouchEvent(event);
        }
    }
}
