package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.NewsDetailActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.tiktok.TikTokVideoActivity;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.xjmty.ksdqrmtzx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The site's settings that screens ask for, and the openers of shared screens.
 */
public class ActivityUtils {

    /** The site's theme colour. */
    public static int getThemeColor(Context context) {
        return context.getResources().getColor(R.color.theme_color);
    }

    /** Text colours of the menu cells: the theme colour when selected or pressed, grey when disabled. */
    public static ColorStateList createDragColor(Context context) {
        int theme = getThemeColor(context);
        // ColorStateList takes the first state set that matches, so selected wins over pressed and
        // pressed over disabled. The empty set last catches every other state with color_333333.
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {android.R.attr.state_pressed},
                {-android.R.attr.state_enabled}, {}}, new int[]{theme, theme,
                context.getResources().getColor(R.color.color_999999), context.getResources().getColor(R.color.color_333333)});
    }

    /** Whether the site lets users comment. */
    public static boolean isCanComment(Context context) {
        return context.getResources().getBoolean(R.bool.can_comment);
    }

    /** Whether the site's own comment module is on. */
    public static boolean isOpenSysComment(Context context) {
        return context.getResources().getBoolean(R.bool.open_sys_comment);
    }

    /** Whether commenting needs a login. */
    public static boolean isLoginToSysComment(Context context) {
        return context.getResources().getBoolean(R.bool.login_to_sys_comment);
    }

    /** The app id under which the comment module keeps an item's comments. */
    public static int getModuleAppId(int appId) {
        return appId;
    }

    /** Opens the login screen; the login is announced on EventBus as a LoginAccountEntity of this type. */
    public static void startLoginActivity(Context context, LoginType type) {
        Intent intent = new Intent(context, LoginActivity.class).putExtra("loginType", type);
        // From a context that is not an Activity, such as the application, startActivity needs
        // NEW_TASK or it throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the detail screen of the item (extra "newItem"), through the given intent and extras. */
    public static void startNewsDetailActivity(Context context, Intent intent, Bundle bundle, NewItem item, boolean fromList) {
        // Changes the caller's bundle and intent in place: the bundle gains "newItem".
        bundle.putSerializable("newItem", item);
        intent.setClass(context, NewsDetailActivity.class).putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The same, for the item at position of a list: a video opens the vertical player on the list's videos at this
     * one (extras "list" and "position"), anything else its detail screen.
     */
    public static void startNewsDetailActivity(Context context, Intent intent, Bundle bundle, NewItem item,
                                               List<NewItem> list, boolean fromList, int position) {
        // With no list, or for an item without a video, the detail screen opens.
        if (list == null || TextUtils.isEmpty(item.getVideo())) {
            startNewsDetailActivity(context, intent, bundle, item, fromList);
            return;
        }
        // Only videos are passed on, so the position counts among them. For example, in [article,
        // video A, video B], a tap on B gives position 1.
        ArrayList<NewItem> videos = new ArrayList<>();
        for (NewItem one : list) {
            if (!TextUtils.isEmpty(one.getVideo())) {
                videos.add(one);
            }
        }
        bundle.putSerializable("list", videos);
        // indexOf matches by equals, so the item must be equal to one of the list's entries;
        // otherwise the position is -1.
        bundle.putInt("position", videos.indexOf(item));
        intent.setClass(context, TikTokVideoActivity.class).putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static int dip2px(Context context, int dp) {
        // Rounds to the nearest pixel. For example, 10 dp at density 2.75 is 27.5, and adding 0.5
        // gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Tells the user that a permission was refused and is to be granted in the system settings. */
    public static void showPermDialog(Activity activity, int msgRes, DialogUtils.OnAlertDialogListener listener) {
        DialogUtils.getInstance(activity).createAlertDialog(null, activity.getString(msgRes), null, null, listener).show();
    }
}
