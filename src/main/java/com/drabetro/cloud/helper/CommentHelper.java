/*
 * Handles the comment actions on article pages. A tapped comment gets a floating popup placed
 * above it, and the chosen option leads to a reply page, a clipboard copy, a delete request or a
 * report request, all sent through the CTMediaCloudRequest singleton. Topic comments and the
 * member's own comments are loaded and handed to the callback interfaces. Liked and reported flags
 * are kept in HashMaps keyed by comment_id. These maps are read from local files on an io thread
 * and delivered on the main thread, updated in memory by markLiked and markReported, and written
 * back on a short-lived HandlerThread. showCommentActions, loadTopicComments and sendReply first
 * check ActivityUtils.isOpenSysComment and each takes its own fallback when it is off.
 */
package com.drabetro.cloud.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.activities.NewCommentListActitivy;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.Comment;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.entities.CommentRespEntity;
import com.drabetro.cloud.entities.CyanBaseResp;
import com.drabetro.cloud.entities.CyanException;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ReplySensitive;
import com.drabetro.cloud.entities.SubmitResp;
import com.drabetro.cloud.entities.TopicLoadResp;
import com.drabetro.cloud.listener.CommentRequestListener;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.widget.CommonDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calbedor.ta.TaSdk;
import com.calbedor.ta.entity.TRSExtrasBuilder;
import com.xjmty.ksdqrmtzx.R;

import java.util.HashMap;
import java.util.Map;

import common.app.core.request.RequestTag;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 评论帮助类
 */
public class CommentHelper {
    public static int flag;

    /**
     * 评论适配器中点击评论的操作
     *
     * @param anchorView        用于定位
     * @param reportedMap       当前内容已经举报过的评论
     */
    public static void showCommentActions(Activity activity,
                                          TextView anchorView,
                                          long topicId, String contentId,
                                          String title, String url, int appId, String shareSiteId,
                                          Comment item, final HashMap<Long, Boolean> reportedMap) {
        // With system comments off, no popup is shown and the tap opens the reply page directly.
        if (!ActivityUtils.isOpenSysComment(activity)){
            openReplyPage(activity, topicId, contentId, title, url, appId, shareSiteId, item);
            return;
        }

        // isOwn compares the author's user_id, turned into a string by prefixing "", with the
        // stored member id. It picks whether the popup offers delete (own comment) or report
        // (anyone else's). A null member id gives false.
        showCommentActionPopup(activity, ("" + item.passport.user_id).equals(AccountUtils.getMemberId(activity)), new DialogUtils.OnAlertDialogOptionListener() {
            @Override
            public void onClickOption(int position) {
                // Positions 0 to 3 are the fixed indexes passed by the four TextView listeners in
                // showCommentActionPopup, so both sides must change together.
                switch (position) {
                    case 0: //回复
                        CommentHelper.openReplyPage(activity, topicId, contentId, title, url, appId, shareSiteId, item);
                        break;
                    case 1: //复制
                        ClipboardHelper.copyText(activity, item.content);
                        ToastUtils.show(activity, R.string.copyto);
                        break;
                    case 2: //删除
                        CommentHelper.deleteComment(activity, item, contentId);
                        break;
                    case 3: //举报
                        // The in-memory reported map stops a second report of the same comment_id.
                        // The return skips the request entirely.
                        if (CommentHelper.isReported(item, reportedMap)) {
                            ToastUtils.show(activity, activity.getResources().getString(R.string.reported_comment));
                            return;
                        }
                        // The map is only marked after the server accepts the report (see
                        // reportComment).
                        CommentHelper.reportComment(activity, item, reportedMap);
                        break;
                }
            }
        }, anchorView);
    }

    /**
     * 自定义评论回复弹框
     */
    public static void showCommentActionPopup(final Context context, boolean isOwn, DialogUtils.OnAlertDialogOptionListener listener, TextView anchorView) {
        /**
         * 设置dialog 可取消
         */
        final Dialog dialog = new CommonDialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment_reply_copy_report_layout, null);
        // setContentView must come before the layout params are read below. The view was inflated
        // with no parent and only gets LayoutParams once the dialog adds it to its content.
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        //设置弹框宽高
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Wrap-content sizing lets the popup's size come from its option texts, which the measure
        // call below relies on.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);

        //设置弹框背景动态颜色
        int dimension = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        int color = context.getResources().getColor(R.color.color_333333);
        Drawable drawable = ShapeUtils.createRectangleGradientDrawable(dimension, color);
        view.findViewById(R.id.comment_action_layout).setBackground(drawable);

        TextView tv_reply = view.findViewById(R.id.tv_reply); //回复
        tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(listener!=null){
                    listener.onClickOption(0);
                }
            }
        });
        TextView tv_copy = view.findViewById(R.id.tv_copy); //复制
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(listener!=null){
                    listener.onClickOption(1);
                }
            }
        });
        TextView tv_delete = view.findViewById(R.id.tv_delete); //删除
        // Delete and its divider appear only for the member's own comment, and report (below) only
        // for others. Each popup therefore shows three options.
        tv_delete.setVisibility(isOwn ? View.VISIBLE : View.GONE);
        View tv_delete_line = view.findViewById(R.id.tv_delete_line);
        tv_delete_line.setVisibility(isOwn ? View.VISIBLE : View.GONE);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(listener!=null){
                    listener.onClickOption(2);
                }
            }
        });
        TextView tv_report = view.findViewById(R.id.tv_report); //举报
        tv_report.setVisibility(!isOwn ? View.VISIBLE : View.GONE);
        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(listener!=null){
                    listener.onClickOption(3);
                }
            }
        });

        // Screen coordinates of the tapped comment text, used to place the popup window at the
        // end.
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        // The popup is measured before the dialog lays it out, so getMeasuredWidth and
        // getMeasuredHeight are already valid for the position maths.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        Window window = dialog.getWindow();
        // A transparent window background lets only the rounded drawable set above show.
        window.setBackgroundDrawableResource(R.color.transparent);

        dialog.show();
        // The anchor's solid color is stashed in its tag, and the dismiss listener casts it back
        // to Integer to restore it. Nothing else may replace that tag while the popup is open.
        anchorView.setTag(anchorView.getSolidColor());
        anchorView.setBackgroundColor(context.getResources().getColor(R.color.color_F3F3F3));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                anchorView.setBackgroundColor((Integer) anchorView.getTag());
            }
        });
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        // Centres the popup horizontally on the anchor. Example: anchor x=100 and width 300 with
        // popup width 200 gives 100 + 150 - 100 = 150.
        lp.x = location[0] + anchorView.getMeasuredWidth() / 2 - view.getMeasuredWidth() / 2;
        // Puts the popup's bottom 4dp above the anchor's top. Example: anchor y=800, status bar
        // 60, 4dp = 12px, popup height 120 gives 800 - 60 - 12 - 120 = 608.
        lp.y = location[1] - StatusBarHelper.getStatusBarHeight(context) - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP) - view.getMeasuredHeight();
        // No dimming, so the comment list behind stays fully visible.
        lp.dimAmount = 0.0f;

        // Position attributes are applied after show(), using the sizes measured earlier.
        window.setAttributes(lp);
    }

    /**
     * The request uses contentId, page and items, with appId mapped through
     * ActivityUtils.getModuleAppId. refresh is passed back unchanged in onLoadSuccess.
     */
    public static void loadTopicComments(final Context context, final boolean refresh, long topicId, String contentId, int page, int items, int appId, final TopicCommentsCallback callback) {
        if (!ActivityUtils.isOpenSysComment(context)){
            if(callback!=null){
                // With comments off, no request is made and the callback gets a failure with an
                // empty message.
                callback.onLoadFailed("");
            }
            return;
        }
        CTMediaCloudRequest.getInstance().requestTopicComments(contentId, page, items, ActivityUtils.getModuleAppId(appId), TopicLoadResp.class, new CmsSubscriber<TopicLoadResp>(context) {

            @Override
            public void onSuccess(TopicLoadResp topicLoadResp) {
                if (callback != null) {
                    callback.onLoadSuccess(refresh, topicLoadResp);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                if (callback != null) {
                    callback.onLoadFailed(errMsg);
                }
            }
        });
    }

    /**
     * 检测评论是否已经点赞过了
     */
    public static boolean isLiked(Comment comment, HashMap<Long, Boolean> likedMap) {
        if (likedMap == null)
            return false;
        // Returns false for a missing entry, otherwise the stored flag. Example: with map
        // {42=true}, comment 42 gives true and comment 7 gives false. The long comment_id is boxed
        // to a Long key.
        return likedMap.get(comment.comment_id) != null ? likedMap.get(comment.comment_id) : false;
    }

    /**
     * 检测评论是否已经举报过了
     */
    public static boolean isReported(Comment comment, HashMap<Long, Boolean> reportedMap) {
        if (reportedMap == null)
            return false;
        return reportedMap.get(comment.comment_id) != null ? reportedMap.get(comment.comment_id) : false;
    }

    /**
     * Sends a reply to comment replyId. It does nothing with comments off. When login is required
     * and the member is not logged in, it opens login with LoginType.REPLYCOMMENT and returns
     * without calling callback. callback is called without a null check, so it must be non-null.
     */
    public static void sendReply(final Activity activity, final long topicId, String contentId,
                                 long replyId, String memberId, String nickname,
                                 String title, int appId, String content,
                                 final CommentRequestListener<SubmitResp> callback) {
        if (!ActivityUtils.isOpenSysComment(activity)){
            return;
        }
        if (ActivityUtils.isLoginToSysComment(activity)){
            if(!AccountUtils.isLogin(activity)){
                ActivityUtils.startLoginActivity(activity, LoginType.REPLYCOMMENT);
                return;
            }
        }
        CTMediaCloudRequest.getInstance().sendComment(memberId, nickname, title, appId, replyId, content, contentId, ReplySensitive.class, new ErrorInfoSubscriber<ReplySensitive>(activity) {
            public void onFailure(Throwable throwable) {
                // Builds the error for callback.onRequestFailed. For a CmsException it first tries
                // to format sensitive words from getInfo(): a non-empty result becomes the message
                // with error_code -1, otherwise getError() is used. If formatting throws, the
                // wrapped throwable's message is used. Any other throwable gives its own message.
                CyanException error = new CyanException();
                if (throwable instanceof CmsException) {
                    try {
                        error.error_msg = ReplyHelper.formatSensitiveWords(((CmsException) throwable).getInfo());
                        if(!TextUtils.isEmpty(error.error_msg)){
                            error.error_code = -1;
                        }else{
                            error.error_msg = ((CmsException) throwable).getError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        error.error_msg = ((CmsException) throwable).getThrowable().getMessage();
                    }
                } else {
                    error.error_msg = throwable.getMessage();
                }

                callback.onRequestFailed(error);
            }

            @Override
            public void onSuccess(ReplySensitive result) {
                // A normal success passes null, while a reply flagged with getHasSensitive() == 1
                // passes a SubmitResp with error_code -1. That is the same code the failure path
                // uses for sensitive words.
                SubmitResp resp = null;
                if(result.getHasSensitive() == 1){ //评论含有敏感词
                    resp = new SubmitResp();
                    resp.error_code  = -1;
                }
                callback.onRequestSucceeded(resp);
            }
        });
    }

    /**
     * 评论点赞优化
     */
    public static void loadLikedCache(final Context context, Action1<HashMap<Long, Boolean>> subscriber) {
        // Reads the liked map from the file key saveLikedCache writes, on Schedulers.io, and
        // delivers that one value to the Action1 on the main thread.
        Observable.create(new Observable.OnSubscribe<HashMap<Long, Boolean>>() {
            @Override
            public void call(Subscriber<? super HashMap<Long, Boolean>> subscriber) {
                HashMap<Long, Boolean> data = (HashMap<Long, Boolean>) AppUtil.loadDataFromLocate(context, "comment_likes_cache_files");
                subscriber.onNext(data);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void loadReportedCache(final Context context, Action1<HashMap<Long, Boolean>> subscriber) {
        // Same as loadLikedCache, but for the file key that saveReportedCache writes.
        Observable.create(new Observable.OnSubscribe<HashMap<Long, Boolean>>() {
            @Override
            public void call(Subscriber<? super HashMap<Long, Boolean>> subscriber) {
                HashMap<Long, Boolean> data = (HashMap<Long, Boolean>) AppUtil.loadDataFromLocate(context, "comment_report_cache_files");
                subscriber.onNext(data);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    private static void reportComment(final Activity activity, final Comment comment, final HashMap<Long, Boolean> reportedMap) {
        // On failure only a toast is shown and the map is untouched, so the comment can be
        // reported again. On success the map is marked and saved whole.
        CTMediaCloudRequest.getInstance().requestCommentReport(AccountUtils.getMemberId(activity), comment.comment_id, new CmsSubscriber(activity) {
            @Override
            public void onFailure(String errMsg) {
                ToastUtils.show(activity, errMsg);
            }

            @Override
            public void onSuccess(Object o) {
                HashMap<Long, Boolean> reportedCache = markReported(comment, reportedMap);
                saveReportedCache(activity, reportedCache);
                ToastUtils.show(activity, activity.getResources().getString(R.string.thank_you_for_your_report));
            }
        });
    }

    public static HashMap<Long, Boolean> markReported(Comment comment, HashMap<Long, Boolean> reportedMap) {
        // Mutates and returns the given map, or a new one when it is null. Callers must keep the
        // returned reference. Marking an already marked id changes nothing.
        HashMap<Long, Boolean> reportedCache = reportedMap == null ? new HashMap<Long, Boolean>() : reportedMap;
        reportedCache.put(comment.comment_id, true);
        return reportedCache;
    }

    /**
     * 删除自己的评论
     */
    private static void deleteComment(final Activity activity, final Comment item, final String contentId) {
        // The comment id is sent as a string. On success the screen shows a toast, sends an
        // analytics event and refreshes the list.
        CTMediaCloudRequest.getInstance().requestDeleteComment(AccountUtils.getMemberId(activity), "" + item.comment_id, new CmsSubscriber(activity) {
            @Override
            public void onFailure(String errMsg) {
                ToastUtils.show(activity, errMsg);
            }

            @Override
            public void onSuccess(Object o) {
                ToastUtils.show(activity, activity.getString(R.string.delete_success));

                // Content details exist only on a CommentEntity. Otherwise the event's name and
                // classify fields are empty strings, and a menu id of 0 also becomes "".
                NewItem newItem = item instanceof CommentEntity ? ((CommentEntity) item).comment_content_info : null;

                Map<String, Object> datas = new TRSExtrasBuilder()
                        .eventName("评论删除")
                        .pageType("文章评论页")
                        .objectType("C01")
                        .objectID(contentId)
                        .objectName(newItem != null && !TextUtils.isEmpty(newItem.getTitle()) ? newItem.getTitle() : "")
                        .classifyID(newItem != null && newItem.getMenuId() != 0 ? String.valueOf(newItem.getMenuId()) : "")
                        .classifyName(newItem != null && !TextUtils.isEmpty(newItem.getCategoryname()) ? newItem.getCategoryname() : "")
                        .build();

                // se_action is put into the map returned by build(), after the builder fields.
                datas.put("se_action", "评论");
                TaSdk.getListener().onEvent("A0032", datas);

                // Only these two list screens are refreshed after a delete. Any other activity
                // keeps showing the deleted comment until it reloads itself.
                if (activity instanceof CommentFloorListFourActivity) {
                    ((CommentFloorListFourActivity) activity).refreshComments();
                } else if (activity instanceof NewCommentListActitivy) {
                    ((NewCommentListActitivy) activity).refreshComments();
                }
            }
        });
    }

    public static void loadMyComments(final Context context, String memberId, int page, int pageItem, final MyCommentsCallback callback, RequestTag tag) {
        // Unlike loadTopicComments, this runs whatever the comment switch says. Results and errors
        // go straight to callback when it is non-null.
        CTMediaCloudRequest.getInstance().requestMyComments(memberId, page, pageItem, CommentRespEntity.class, new CmsSubscriber<CommentRespEntity>(context) {

            @Override
            public void onSuccess(CommentRespEntity commentRespEntity) {
                if (callback != null) {
                    callback.onLoadSuccess(commentRespEntity);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                if (callback != null) {
                    callback.onLoadFailed(errMsg);
                }
            }
        });
    }

    public interface MyCommentsCallback {

        void onLoadSuccess(CommentRespEntity commentRespEntity);

        void onLoadFailed(String errorMsg);
    }

    public interface TopicCommentsCallback {

        /**
         * isFresh carries the refresh argument given to loadTopicComments. onLoadFailed gets ""
         * when comments are turned off.
         */
        void onLoadSuccess(boolean isFresh, TopicLoadResp topicLoadResp);

        void onLoadFailed(String errorMsg);
    }

    public static HashMap<Long, Boolean> markLiked(Comment comment, HashMap<Long, Boolean> likedMap) {
        // Same rule as markReported: the given map is mutated, or a new one is made when it is
        // null. It pairs with saveLikedCache.
        HashMap<Long, Boolean> likedCache = likedMap == null ? new HashMap<Long, Boolean>() : likedMap;
        likedCache.put(comment.comment_id, true);
        return likedCache;
    }

    public static void saveLikedCache(final Context context, final HashMap<Long, Boolean> likedMap) {
        // Each save starts a new HandlerThread that writes the map once and then quits. The map is
        // shared, not copied, so changes made before the write runs will be saved as well.
        final HandlerThread handlerThread = new HandlerThread("save_comment_likes_cache");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppUtil.saveDataToLocate(context, "comment_likes_cache_files", likedMap);
                handlerThread.quit();
            }
        };
        handler.sendEmptyMessage(0);
    }

    public static void saveReportedCache(final Context context, final HashMap<Long, Boolean> reportedMap) {
        // Same one-shot HandlerThread pattern as saveLikedCache, writing the key that
        // loadReportedCache reads.
        final HandlerThread handlerThread = new HandlerThread("save_comment_reports_cache");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppUtil.saveDataToLocate(context, "comment_report_cache_files", reportedMap);
                handlerThread.quit();
            }
        };
        handler.sendEmptyMessage(0);
    }

    /**
     * 回复评论
     */
    public static void openReplyPage(Activity activity, long topicId, String contentId, String title, String url, int appId, String shareSiteId, Comment item) {
        // item.passport must be non-null because its nickname is read below. draft is copied from
        // the static field on CommentFloorListFourActivity.
        Intent intent = new Intent(activity, ReplyCommentActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("reply_id", item.comment_id);
        intent.putExtra("reply_nick", item.passport.nickname);
        intent.putExtra("content_id", contentId);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("app_id", appId);
        intent.putExtra("share_site_id", shareSiteId);
        intent.putExtra("draft", CommentFloorListFourActivity.draft);

        if (item instanceof CommentEntity) {
            NewItem menuInfo = ((CommentEntity) item).comment_content_info;
            if (menuInfo != null) {
                // Menu extras are only added for a CommentEntity with content info. A menu id of 0
                // is sent as "", the same rule as in the delete event.
                intent.putExtra("menu_id", menuInfo.getMenuId() == 0 ? "" : String.valueOf(menuInfo.getMenuId()));
                intent.putExtra("menu_name", menuInfo.getCategoryname());
            }
        }
        // The result comes back to the calling activity with request code 500.
        activity.startActivityForResult(intent, 500);
    }

}
