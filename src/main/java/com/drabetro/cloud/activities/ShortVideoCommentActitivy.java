/*
 * Turns the inherited comment list screen into a bottom sheet. After the parent's setup it hides
 * the title bar, shows the video comment layout, and sizes the window to full width and three
 * quarters of the screen height, anchored at the bottom with no dimming. It then restyles the
 * inherited back, write, description and emoji views with icon text, colours, sizes and margins,
 * and supplies its own empty-state icon.
 */
package com.drabetro.cloud.activities;

import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabetro.cloud.helper.StatusBarHelper;
import com.drabetro.cloud.utils.ScreenUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.flyco.roundview.RoundLinearLayout;
import com.xjmty.ksdqrmtzx.R;

public class ShortVideoCommentActitivy extends NewCommentListActitivy {
    @Override
    protected void initView() {
        // Runs the parent's setup first; everything below adjusts views that the parent screen
        // provides.
        super.initView();
        titleLayout.setVisibility(View.GONE);
        videoCommentLayout.setVisibility(View.VISIBLE);

        final Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Whenever the system bars change visibility, the flags are applied again. From KITKAT up
        // this gives sticky immersive full screen with the navigation bar hidden; older versions
        // get low-profile mode.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE :
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                window.getDecorView().setSystemUiVisibility(flag);
            }
        });
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = ScreenUtils.getScreenWidth(this);
        // Integer division happens before the multiply. For example, a height of 1920 gives 480 *
        // 3 = 1440, and 1000 gives 250 * 3 = 750.
        windowParams.height = (ScreenUtils.getScreenHeight(this) / 4) * 3;
        window.setAttributes(windowParams);
        // A dim amount of 0 leaves whatever is behind the sheet fully visible.
        window.setDimAmount(0);
        StatusBarHelper.setStatusBarColor(this, android.graphics.Color.WHITE, true);

        // dimenSize sets the text size of the back and emoji icons; horizontalSpace pads the
        // bottom bar on both sides.
        int dimenSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        int horizontalSpace = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);

        BgTool.setTextColorAndIcon(this, leftBackView, R.string.text_icon_back, R.color.color_222222, true);
        leftBackView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenSize);

        RoundLinearLayout videoCommentRoundLayout = findView(R.id.rl_video_comment);
        LinearLayout commentFloorLayout = findView(R.id.comment_floor_inner_layout);

        RelativeLayout.LayoutParams commentFloorParams = (RelativeLayout.LayoutParams) commentFloorLayout.getLayoutParams();
        // The bottom bar gets a fixed 50dp height, no margins, 15dp side padding and a top-line
        // background.
        commentFloorParams.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_50DP);
        commentFloorParams.setMargins(0, 0, 0, 0);

        commentFloorLayout.setLayoutParams(commentFloorParams);
        commentFloorLayout.setPadding(horizontalSpace, 0, horizontalSpace, 0);
        commentFloorLayout.setBackgroundResource(R.drawable.shape_top_line_dedede);

        LinearLayout.LayoutParams writeParams = (LinearLayout.LayoutParams) writeView.getLayoutParams();
        writeParams.setMargins(0, 0, 0, 0);
        writeView.setLayoutParams(writeParams);
        BgTool.setTextColorAndIcon(this, writeView, R.string.text_icon_five_voice, R.color.color_222222, true);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) descView.getLayoutParams();
        // Indents the gray 12dp hint text 15dp from the write icon.
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        descView.setLayoutParams(layoutParams);
        descView.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DIMEN_12DP));
        descView.setText(R.string.comment_write_desc);

        BgTool.setTextColorAndIcon(this, emojiView, R.string.text_icon_five_emoji, R.color.color_222222, true);
        emojiView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenSize);

        //emojiView
        LinearLayout.LayoutParams emojiParams = (LinearLayout.LayoutParams) emojiView.getLayoutParams();
        // Clears the emoji icon's margins so it sits flush with the bar's padding.
        emojiParams.setMargins(0, 0, 0, 0);
        emojiView.setLayoutParams(emojiParams);
    }

    @Override
    protected int getEmptyIconRes() {
        // Overrides the parent's empty-state picture for this screen.
        return R.drawable.five_load_sofa;
    }
}
