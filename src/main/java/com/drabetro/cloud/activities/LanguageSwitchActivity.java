/*
 * Lets the user choose between Chinese and Uyghur, and applies the choice only when the finish
 * view is tapped. Tapping a language row recolors the three labels and swaps the selected and
 * unselected backgrounds of the two rows. Through setLanguage it also stores the pending language
 * code and statistics id in fields. The finish tap passes the stored code to
 * DeviceUtils.switchLanguage and reports the id and code through StatisticsUtils.onEvent. Until a
 * row is tapped the fields hold the Chinese defaults, so finishing straight away applies zh with
 * id 10137.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.helper.StatusBarHelper;
import com.drabetro.cloud.utils.DeviceUtils;
import com.drabetro.cloud.utils.StatisticsUtils;
import com.xjmty.ksdqrmtzx.R;

public class LanguageSwitchActivity extends BaseActivity {

    private View normalLanguageView;
    private View uyghurLanguageView;
    private TextView finishView;
    private TextView normalLanguageText;
    private TextView uyghurLanguageText;
    private TextView chineseLanguageText;
    /**
     * Pending language code, either zh or ug; only setLanguage changes it after construction, and
     * the finish tap reads it.
     */
    private String languagecode = "zh";
    String languageid = "10137";//中文10137 维语10138

    @Override
    protected int getLayoutId() {
        return R.layout.activity_language_switch;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this, 0, false);
    }

    @Override
    protected void initView() {
        normalLanguageView = findView(R.id.normal_language_view);
        uyghurLanguageView = findView(R.id.uyghur_language_view);
        finishView = findView(R.id.settings_finish_view);
        normalLanguageText = findView(R.id.normal_language_text);
        uyghurLanguageText = findView(R.id.uyghur_language_text);
        chineseLanguageText = findView(R.id.chinese_language_text);
        // The activity itself is the listener for all three views, and onClick tells them apart by
        // view id.
        normalLanguageView.setOnClickListener(this);
        uyghurLanguageView.setOnClickListener(this);
        finishView.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normal_language_view:
                normalLanguageText.setTextColor(ContextCompat.getColor(activity, R.color.color_9e2221));
                uyghurLanguageText.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
                chineseLanguageText.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
                highlightView(normalLanguageView);
                unhighlightView(uyghurLanguageView);
                setLanguage(false);
                break;
            case R.id.uyghur_language_view:
                normalLanguageText.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
                uyghurLanguageText.setTextColor(ContextCompat.getColor(activity, R.color.color_9e2221));
                chineseLanguageText.setTextColor(ContextCompat.getColor(activity, R.color.color_9e2221));
                highlightView(uyghurLanguageView);
                unhighlightView(normalLanguageView);
                setLanguage(true);
                break;
            case R.id.settings_finish_view:
                // This uses whatever setLanguage stored last; tapping a row on its own changes
                // only the display and these two fields, not the app language.
                DeviceUtils.switchLanguage(this,languagecode);
                StatisticsUtils.onEvent(activity, languageid,languagecode, "");
                break;
        }
    }

    private void highlightView(View view) {
        view.setBackgroundResource(R.drawable.language_selected_bg);
    }

    /**
     * true selects Uyghur (ug, 10138) and false selects Chinese (zh, 10137). Code and id are
     * always assigned together, so the language switch and the statistics event report the same
     * choice.
     */
    private void setLanguage(boolean isUyghurChecked) {
        if (isUyghurChecked) {
            languagecode = "ug";
            languageid = "10138";
        } else {
            languagecode = "zh";
            languageid = "10137";
        }
    }

    private void unhighlightView(View view) {
        view.setBackgroundResource(R.drawable.language_unselected_bg);
    }
}
