/*
 * Clips itself to an oval through an outline provider, then draws a stroked oval over the image as
 * its border.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * A round image (an avatar) with a border of the given width and colour.
 */
public class RoundImageView extends ImageView {

    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context) {
        super(context);
        border.setStyle(Paint.Style.STROKE);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }

    /**
     * Until this is called the width is 0, which Android draws as a one-pixel hairline.
     */
    public void setBorderWidth(int px) {
        border.setStrokeWidth(px);
        invalidate();
    }

    public void setBorderColor(int color) {
        border.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps it inside the view: width 4 on a 100-pixel view gives
        // an oval from 2 to 98, stroked from 0 to 100.
        float half = border.getStrokeWidth() / 2;
        canvas.drawOval(half, half, getWidth() - half, getHeight() - half, border);
    }
}
