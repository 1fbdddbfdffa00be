/*
 * Shows a single-choice text picker: tapping the view opens a bottom dialog that lists the strings
 * held in items, and picking a row writes that string into the view's label. init runs from the
 * constructor and inflates the layout, finds the label and icon, and installs the click handler
 * that calls showDropDownDialog. setList supplies the strings that each later dialog lists. The
 * icon shows the pull glyph while the dialog is open and goes back to the drop-down glyph on
 * dismiss, and then the optional dismiss listener is told.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.drabetro.cloud.adapters.BrokeChooseItemAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.widget.ThemedDialog;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.xjmty.ksdqrmtzx.R;

import java.util.ArrayList;
import java.util.List;

public class NewSpinner extends LinearLayout {
    protected View rootView;
    protected Context context;
    protected TextView selectedTextView;
    protected List<String> items;
    protected CmsSpinnerPopWindow<String> popWindow;
    /**
     * Holds -1 until setSelection first runs, and getSelectedItemPosition returns it as is, so
     * callers see -1 before any pick.
     */
    protected int selectedPosition = -1;
    /**
     * Replaced with a fresh adapter each time the dialog opens.
     */
    protected BrokeChooseItemAdapter itemAdapter;
    protected OnItemClickListener itemClickListener;
    protected TextView iconView;
    /** Told when the drop-down closes. */
    protected PopupWindow.OnDismissListener dismissListener;

    public NewSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Builds a new dialog on every tap, lists the current items and sizes it to the full screen
     * width. Example: with a screen height of 1800, maxHeight is 1800 / 3 * 2 = 1200. If
     * dip2px(52) gives 156, eight items need 1248 and are capped at 1200, so the list scrolls.
     * Five items need 780, and the dialog wraps its content.
     */
    private void showDropDownDialog() {
        Dialog dialog = new ThemedDialog(context, R.style.dialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.broke_choose_item_dialog, null);
        dialog.setContentView(dialogView);
        itemAdapter = new BrokeChooseItemAdapter(R.layout.broke_choose_item_xml);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(itemAdapter);
        itemAdapter.setList(items);
        itemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The selection is applied before the outside listener runs, so
                // getSelectedItemPosition already returns the tapped row inside that callback.
                setSelection(position);
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(adapter, view, position);
                }
                // Dismissing here fires the dismiss listener below, which restores the icon.
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs on each close, whether by row tap or by cancel, so the icon returns to the
                // drop-down glyph however the dialog ends.
                BgTool.setTextColorAndIcon(context, iconView, R.string.text_icon_drop_down, getTextIconColor(), true);
                if (null != dismissListener) {
                    dismissListener.onDismiss();
                }
            }
        });

        ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
        layoutParams.width = DeviceUtils.getScreenWidth(context);
        int maxHeight = ScreenUtils.getScreenHeight(context) / 3 * 2;
        // Row count times the per-row height estimate. An empty list gives 0, so the dialog wraps
        // its content.
        int viewHeight = ActivityUtils.dip2px(context, 52) * items.size();
        if (viewHeight > maxHeight) {
            layoutParams.height = maxHeight;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        dialogView.setLayoutParams(layoutParams);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    //初始化View，像TextView，ImageVIew的初始化以及点击事件都放在这个方法中
    protected void init(Context context, AttributeSet attrs) {
        // Called from the constructor, so a subclass override of getLayoutId, getTextIconColor or
        // this method runs before the subclass's own fields are assigned. The inflated layout must
        // contain tv_spinner and tv_spinner_icon, because both are looked up right after
        // inflating.
        this.context = context;

        //  加载XML文件
        rootView = inflate(context, getLayoutId(), this);
        selectedTextView = findViewById(R.id.tv_spinner);

        iconView = findViewById(R.id.tv_spinner_icon);
        BgTool.setTextColorAndIcon(context, iconView, R.string.text_icon_drop_down, getTextIconColor(), true);

        //设置数据为空
        items = new ArrayList<>();
        // The whole view is the click target. The icon switches to the pull glyph only after the
        // dialog has been shown.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDownDialog();
                BgTool.setTextColorAndIcon(context, iconView, R.string.text_icon_pull, getTextIconColor(), true);
            }
        });
    }

    //获取CmsSpinnerPopWindow提供创建
    protected CmsSpinnerPopWindow getCmsSpinnerPopWindow() {
        return new CmsSpinnerPopWindow<>(context, items);
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    protected int getLayoutId() {
        return R.layout.cms_spinner;
    }

    /**
     * A null list is ignored and the previous items stay. The list is stored by reference, so
     * later changes to it appear the next time the dialog opens.
     */
    public void setList(List<String> items) {
        if (items == null) {
            return;
        }
        this.items = items;
    }

    //提供给外部调用的接口
    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;

    }

    /**
     * Throws IndexOutOfBoundsException when position is outside items, for example -1 or
     * items.size(). Once a value is chosen, the label also switches to the getTextColor color.
     */
    public void setSelection(int position) {
        this.selectedPosition = position;
        selectedTextView.setText(items.get(position));
        selectedTextView.setTextColor(context.getResources().getColor(getTextColor()));
    }

    /**
     * Subclasses override this method and getTextColor to change the icon and chosen-text colors.
     * Both return color resource ids, not color values.
     */
    protected int getTextIconColor() {
        return R.color.color_666666;
    }

    protected int getTextColor() {
        return R.color.color_333333;
    }
}
