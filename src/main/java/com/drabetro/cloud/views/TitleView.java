/*
 * Inflates the title layout into itself, keeps the title text view for the setters and wires the
 * back view to finish the screen.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xjmty.ksdqrmtzx.R;

/**
 * A screen's title bar: a back view (title_left) that closes the screen, and the title.
 */
public class TitleView extends LinearLayout {

    private final TextView titleView;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title, this);
        titleView = findViewById(R.id.title_text);
        findViewById(R.id.title_left).setOnClickListener(v -> {
            // The view's context may be a wrapper rather than an Activity; the tap then does
            // nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    /**
     * Alias of setTitle(String); setTitleRes below is the same alias for a resource id.
     */
    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setTitleRes(int titleRes) {
        setTitle(titleRes);
    }
}
