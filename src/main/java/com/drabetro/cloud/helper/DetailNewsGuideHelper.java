/*
 * Shows a one-time full-screen guide overlay on article detail pages, skipped on tablets. The
 * shown flag is saved before the dialog is built, so the guide never opens again even if it is
 * left early. The voice hint shows first. Its button moves on to the emoji hint when system
 * comments are on, or closes the dialog when they are off.
 */
package com.drabetro.cloud.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.utils.DeviceUtils;
import com.drabetro.cloud.widget.CommonDialog;
import com.xjmty.ksdqrmtzx.R;

public class DetailNewsGuideHelper {

    public static void showDetailNewsGuide(final Activity activity) {
        if(DeviceUtils.isPad(activity)) {
            return;
        }

        if (SharePreferenceHelper.hasShowDetailNewsGuide(activity)) {
            return;
        }

        SharePreferenceHelper.setShowDetailNewsGuide(activity, true);

        final Dialog dialog = new CommonDialog(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.detail_news_guide, null);
        dialog.setContentView(view);
        // Back and outside taps are ignored, so only the two "know" buttons can close the guide.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final View voiceLayout = view.findViewById(R.id.guide_voice_layout);
        final View emojiLayout = view.findViewById(R.id.guide_emoji_layout);
        View voiceKnowView = view.findViewById(R.id.guide_voice_know);
        voiceKnowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceLayout.setVisibility(View.GONE);
                // With comments off the emoji step is skipped, since it is only shown when
                // comments are on.
                if(ActivityUtils.isOpenSysComment(activity)){
                    emojiLayout.setVisibility(View.VISIBLE);
                }else{
                    dialog.dismiss();
                }
            }
        });
        final View emojiKnowView = view.findViewById(R.id.guide_emoji_know);
        emojiKnowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiKnowView.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Alpha 0.6 makes the whole window translucent over the page, and MATCH_PARENT stretches
        // it across the screen.
        lp.alpha = 0.6f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.transparent);

        dialog.show();
    }


}
