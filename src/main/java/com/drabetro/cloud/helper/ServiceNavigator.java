/*
 * Opens the screen for a service entry, chosen by its app_type. WeChat and Alipay mini programs go
 * through MiniProgram, TRS content lists open a native or TRS list screen, and H5 entries open in
 * LinkActivity. Everything else is treated as a native service. openNativeService handles that
 * last case and is also public, so other screens can call it directly with a page source tag. It
 * maps some numeric local ids to dedicated screens, sends all other entries to NewServiceActivity,
 * then applies an activity animation.
 */
package com.drabetro.cloud.helper;

import android.content.Context;
import android.content.Intent;

import com.drabetro.cloud.activities.FiveTvBroadcastActivity;
import com.drabetro.cloud.activities.IntegarlMallActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.NativeListAty;
import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.activities.TrsListAty;
import com.drabetro.cloud.aid.LegalAidUtils;
import com.drabetro.cloud.entities.ServiceListEntity;
import com.drabetro.cloud.invite.InviteActivity;
import com.cmstopcloud.librarys.utils.AnimationUtil;

public class ServiceNavigator {

    public static void openService(Context context, ServiceListEntity entity) {
        // Constant-first equals lets a null app_type fall through to the final native branch
        // without throwing.
        if ("wechat_mini".equals(entity.getApp_type())) {
            //微信小程序
            MiniProgram.INSTANCE.openMiniProgram(context, entity.getOriginid(), entity.getRedirect_url());
        } else if ("ali_mini".equals(entity.getApp_type())) {
            //支付宝小程序
            MiniProgram.INSTANCE.openAlipay(context, entity.getRedirect_url());
        } else if ("trs_content_list".equals(entity.getApp_type())) {
            // A TRS entry without a Trs object opens nothing at all.
            if (entity.getTrs() != null) {
                // Type "0" opens the native list with list_type -1. Any other type value,
                // including null, opens TrsListAty with the whole Trs object as an extra.
                if ("0".equals(entity.getTrs().getType())) {
                    Intent intent = new Intent(context, NativeListAty.class);
                    intent.putExtra("title", entity.getName());
                    // When the Trs URL is null the native list still opens, but with only the
                    // title extra.
                    if (entity.getTrs().getUrl() != null) {
                        intent.putExtra("trs_url", entity.getTrs().getUrl());
                        intent.putExtra("list_type", -1);
                        intent.putExtra("list_show_type", entity.getTrs().getType());
                    }
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, TrsListAty.class);
                    intent.putExtra("name", entity.getName());
                    intent.putExtra("Trs", entity.getTrs());
                    context.startActivity(intent);
                }
            }
        } else if ("h5".equals(entity.getApp_type())) {
            Intent intent = new Intent(context, LinkActivity.class);
            // For H5 entries the from field carries the page URL.
            intent.putExtra("url", entity.getFrom());
            intent.putExtra("title", entity.getName());
            intent.putExtra("isShareVisi", true);
            intent.putExtra("share_type", entity.getShare_type());
            // The share URL is sent under both the "newspapers" and "share_url" keys.
            intent.putExtra("newspapers", entity.getShare_url());
            intent.putExtra("share_url", entity.getShare_url());
            context.startActivity(intent);
        } else {
            // Non-local entries get id 0. For local entries this parse is outside any try, so a
            // non-numeric from throws NumberFormatException to the caller.
            int id = entity.isLocal() ? Integer.valueOf(entity.getFrom()) : 0;
            // Both ids open the same broadcast screen; isTv is true only for 2002.
            if (id == 2001 || id == 2002) {
                Intent intent = new Intent(context, FiveTvBroadcastActivity.class);
                intent.putExtra("title", entity.getName());
                intent.putExtra("isTv", id == 2002);
                intent.putExtra("trs_url", (entity.getTrs() != null) ? entity.getTrs().getUrl() : null);
                context.startActivity(intent);
            } else {
                // Entries reached from this menu pass an empty page source.
                openNativeService(context, entity.getName(), entity.getFrom(), entity.isLocal(), "");
            }
        }
    }

    public static void openNativeService(Context context, String mTitle, String mFrom, boolean isLocalSrc, String sourceStr) {
        try {
            if (isLocalSrc) {
                // A non-numeric mFrom throws here and is caught below, so nothing opens and the
                // animation step is skipped.
                int id = Integer.valueOf(mFrom);
                if (id == 10010) {
                    Intent intent = new Intent(context, IntegarlMallActivity.class);
                    intent.putExtra("name", mTitle);
                    intent.putExtra("pageSource", sourceStr);
                    context.startActivity(intent);
                } else if (id == 10060) {
                    // 10060 opens no activity directly; it passes the fixed argument "2" and the
                    // title to LegalAidUtils.
                    LegalAidUtils.INSTANCE.openLegalAid(context, "2", mTitle);
                } else if (id == 10016) {
                    Intent intent = new Intent(context, InviteActivity.class);
                    intent.putExtra("name", mTitle);
                    intent.putExtra("pageSource", sourceStr);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, NewServiceActivity.class);
                    intent.putExtra("local", isLocalSrc);
                    // In this branch isLocalSrc is always true, so the value goes under "from";
                    // the remote branch below uses "url".
                    intent.putExtra(isLocalSrc ? "from" : "url", mFrom);
                    intent.putExtra("name", mTitle);
                    intent.putExtra("pageSource", sourceStr);
                    context.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(context, NewServiceActivity.class);
                intent.putExtra("local", isLocalSrc);
                intent.putExtra(isLocalSrc ? "from" : "url", mFrom);
                intent.putExtra("name", mTitle);
                intent.putExtra("pageSource", sourceStr);
                context.startActivity(intent);
            }
            // Runs after whichever screen was started, with argument 0. It also runs after the
            // legal-aid branch, which starts no activity here.
            AnimationUtil.setActivityAnimation(context, 0);
        } catch (Exception e) {
            // Failures are only printed, so callers get no signal that navigation did not happen.
            e.printStackTrace();
        }
    }
}
