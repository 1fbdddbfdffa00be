/*
 * Writes a comment and sends it through CommentHelper, with this screen as the listener. initData
 * reads the target ids, and initView picks the title by whether reply_nick is given and restores
 * the draft. Sending checks the text and sends it; on success the screen marks sent and finishes.
 * The overridden finish answers the draft on every close that goes through it.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.CyanException;
import com.drabetro.cloud.entities.SubmitResp;
import com.drabetro.cloud.helper.CommentHelper;
import com.drabetro.cloud.listener.CommentRequestListener;
import com.drabetro.cloud.views.TitleView;
import com.xjmty.ksdqrmtzx.R;

/**
 * Writes a comment on an article, or a reply to one of its comments (reply_id). Closed unsent, it hands its text
 * back as the draft.
 */
public class ReplyCommentActivity extends BaseActivity implements CommentRequestListener<SubmitResp> {

    private EditText editView;
    private long topicId;
    private long replyId;
    private int appId;
    private String contentId;
    private String title;
    private String replyNick;
    /**
     * Set only on a successful send. finish reads it to choose between an empty draft and the text
     * in the box.
     */
    private boolean sent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reply_comment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        topicId = intent.getLongExtra("topic_id", 0);
        replyId = intent.getLongExtra("reply_id", 0);
        replyNick = intent.getStringExtra("reply_nick");
        contentId = intent.getStringExtra("content_id");
        title = intent.getStringExtra("title");
        appId = intent.getIntExtra("app_id", 0);
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        // The title is "write comment" when no nickname is given, and "reply to <nick>" otherwise.
        if (TextUtils.isEmpty(replyNick)) {
            titleView.setTitleRes(R.string.write_comment);
        } else {
            titleView.setTitle(getString(R.string.reply_to, replyNick));
        }
        editView = findView(R.id.reply_edit);
        // A missing draft extra leaves the box empty.
        editView.setText(getIntent().getCharSequenceExtra("draft"));
        findView(R.id.reply_send).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        // Text that is only whitespace is refused. The sent text is trimmed, while the draft
        // handed back is not.
        String content = editView.getText().toString().trim();
        if (content.isEmpty()) {
            showToast(R.string.reply_empty);
            return;
        }
        AccountEntity account = AccountUtils.getAccountEntity(this);
        // Without a stored account, the nickname is sent as "".
        CommentHelper.sendReply(this, topicId, contentId, replyId, AccountUtils.getMemberId(this),
                account == null ? "" : account.getNickname(), title, appId, content, this);
    }

    @Override
    public void onRequestSucceeded(SubmitResp resp) {
        // error_code -1 shows the sensitive-words message instead of success, but still counts as
        // sent and closes the screen.
        ToastUtils.show(this, resp != null && resp.error_code == -1 ? R.string.reply_has_sensitive_words : R.string.reply_success);
        sent = true;
        finish();
    }

    @Override
    public void onRequestFailed(CyanException e) {
        // The screen stays open with the text kept, so a failed send can be retried.
        ToastUtils.show(this, e.error_msg);
    }

    /** Hands back the unsent text as the draft ("" once sent). */
    @Override
    public void finish() {
        // Set at every close that goes through finish, including the back key's default one, so
        // the caller always gets RESULT_OK.
        setResult(RESULT_OK, new Intent().putExtra("draft", sent ? "" : editView.getText().toString()));
        super.finish();
    }
}
