/*
 * Switches a centred column of icon and grey text between loading, empty and failed messages, all
 * through the private show method, and hides itself on success. The failed flag that show sets
 * decides whether a tap reaches the retry listener, so only the failed state reacts to clicks.
 * Several public methods are aliases that lead to the same path.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xjmty.ksdqrmtzx.R;

/**
 * Covers a screen's content while it loads, and tells when it is empty or failed; a tap on a failed view
 * retries. Every show and stop call ends the loading state.
 */
public class LoadingView extends LinearLayout implements View.OnClickListener {

    public interface OnFailedClickListener {
        void onFailedClick();
    }

    /** The same listener under its other name. */
    public interface FailedClickListener extends OnFailedClickListener {
    }

    private final ImageView iconView;
    private final TextView textView;
    private OnFailedClickListener failedClickListener;
    /**
     * Set only by showLoading and setIsLoading; cleared by show and showSuccess.
     */
    private boolean loading;
    private boolean failed;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.color_999999));
        addView(iconView);
        addView(textView);
        setOnClickListener(this);
    }

    public void setFailedClickListener(OnFailedClickListener listener) {
        failedClickListener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Changes only the flag; what the view shows stays as it is.
     */
    public void setIsLoading(boolean loading) {
        this.loading = loading;
    }

    public void showLoading() {
        show(0, R.string.loading, false);
        // Must come after show, which clears the flag.
        loading = true;
    }

    public void startLoading() {
        showLoading();
    }

    public void stopLoading() {
        showSuccess();
    }

    public void showSuccess() {
        loading = false;
        failed = false;
        setVisibility(GONE);
    }

    public void showEmpty() {
        showEmptyLayout(R.drawable.loading_sofa, R.string.no_content);
    }

    public void showEmptyLayout(int iconRes, int textRes) {
        show(iconRes, textRes, false);
    }

    public void showFailed() {
        setFailLayout(R.string.load_failed);
    }

    public void showLoadFailed() {
        showFailed();
    }

    /** Shows the failed view with the given text; a tap on it retries. */
    public void setFailLayout(int textRes) {
        show(0, textRes, true);
    }

    /**
     * An iconRes of 0 means no icon: the loading and failed states hide the icon, while the empty
     * state shows its picture.
     */
    private void show(int iconRes, int textRes, boolean failed) {
        loading = false;
        this.failed = failed;
        // A hidden icon keeps its previous image, because setImageResource is skipped for 0.
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        }
        iconView.setVisibility(iconRes == 0 ? GONE : VISIBLE);
        textView.setText(textRes);
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Clicks in the loading or empty state, or with no listener set, do nothing.
        if (failed && failedClickListener != null) {
            failedClickListener.onFailedClick();
        }
    }
}
