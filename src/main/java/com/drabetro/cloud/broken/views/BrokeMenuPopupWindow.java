/*
 * Inflates a grid of categories into a window sized to fill the screen from anchorTop down,
 * marking items at currentPage as selected. A tap on a category closes the window and then reports
 * its position; a tap on the dimmed area outside the grid only closes it. showAtView places the
 * window at that same screen line.
 */
package com.drabetro.cloud.broken.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import app.broke.list.BrokeMenuAdapter;

import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.xjmty.ksdqrmtzx.R;

import java.util.List;

/**
 * The drop-down of every broke category, below the given screen line, the current one marked; a pick closes it
 * and reaches the OnMenuPickListener.
 */
public class BrokeMenuPopupWindow extends PopupWindow {

    /**
     * Receives the grid position of the picked category, which is its index in the items list.
     */
    public interface OnMenuPickListener {
        void onMenuPick(int position);
    }

    /**
     * Screen y of the line the window hangs from; it sets both the height and the place shown.
     */
    private final int anchorTop;
    private OnMenuPickListener pickListener;

    public BrokeMenuPopupWindow(List<BrokeMenuEntity.BrokeMenuItem> items, int anchorTop, Activity activity, int currentPage) {
        // Height is the screen height minus anchorTop, so the window fills from that line to the
        // bottom: a 2000px screen with anchorTop 300 gives a height of 1700. The last argument
        // makes the window focusable.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_broke_menu, null), ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDisplayMetrics().heightPixels - anchorTop, true);
        this.anchorTop = anchorTop;
        BrokeMenuAdapter adapter = new BrokeMenuAdapter(activity, items);
        // currentPage must index items; a value outside the list makes get throw.
        adapter.setSelectedItem(items.get(currentPage));
        GridView grid = getContentView().findViewById(R.id.broke_menu_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // Closes first, then reports; with no listener set, a pick only closes the window.
            dismiss();
            if (pickListener != null) {
                pickListener.onMenuPick(position);
            }
        });
        // Taps on the content outside the grid close the window.
        getContentView().setOnClickListener(v -> dismiss());
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.color_80000000)));
        setOutsideTouchable(true);
    }

    public void setOnMenuPickListener(OnMenuPickListener pickListener) {
        this.pickListener = pickListener;
    }

    public boolean isPopupShowing() {
        return isShowing();
    }

    public void showAtView(View anchor) {
        // x 0 and y anchorTop are taken from the screen's top-start corner, so the window lines up
        // with the line given to the constructor; the anchor view only supplies the window to
        // attach to.
        showAtLocation(anchor, Gravity.TOP | Gravity.START, 0, anchorTop);
    }
}
