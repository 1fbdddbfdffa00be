/*
 * Tests replying from the comment list screen. write() clicks the list's write area and stores the
 * started intent in the static request. It then builds ReplyCommentActivity from that intent,
 * types the text and clicks send. The reply screen's result is fed back to the list through
 * receiveResult with that same request, the way the framework does when the screen returns. One
 * test covers the logged-out path, where login opens first; the other covers a logged-in member
 * sending an empty reply, a normal one and a flagged one.
 */
package com.drabetro.cloud.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.Await;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.NewCommentListActitivy;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.listener.LoginType;
import com.xjmty.ksdqrmtzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReplyTest extends CommentsFixture {

    /** The list's request that opened the last reply screen. */
    private static Intent request;

    /**
     * Overwrites the static request on each call, so the matching receiveResult must follow before
     * the next write.
     */
    private static ReplyCommentActivity write(NewCommentListActitivy list, String text) {
        list.findViewById(R.id.comment_floor_write_layout).performClick();
        request = shadowOf(list).getNextStartedActivity();
        ReplyCommentActivity reply = Robolectric.buildActivity(ReplyCommentActivity.class, request).setup().get();
        ((EditText) reply.findViewById(R.id.reply_edit)).setText(text);
        reply.findViewById(R.id.reply_send).performClick();
        return reply;
    }

    @Test
    public void loggedOutAReplyOpensTheLoginFirst() throws Exception {
        NewCommentListActitivy list = CommentListTest.openList();
        ReplyCommentActivity reply = write(list, "Hello");
        // Without a logged-in account, sending opens LoginActivity with the REPLYCOMMENT login
        // type instead of posting.
        Intent login = shadowOf(reply).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginType.REPLYCOMMENT, login.getSerializableExtra("loginType"));

        reply.finish();
        // The finished reply screen's result carries the typed text back, and the list's
        // comment_desc then ends with "Hello", so the draft stays on the list.
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
        assertTrue(((TextView) list.findViewById(R.id.comment_desc)).getText().toString().endsWith("Hello"));
    }

    @Test
    public void loggedInAReplyIsSentAndListedAndOneWithASensitiveWordGetsTheNotice() throws Exception {
        NewCommentListActitivy list = CommentListTest.openList();
        PullToRefreshListView rows = list.findViewById(R.id.comment_floor_listview);
        loaded(rows);
        // Logs member 501 in through the fixture before writing.
        logIn(list, "501", "Alice");

        // Text of only spaces counts as empty: the reply_empty toast shows and the reply screen
        // starts nothing.
        ReplyCommentActivity empty = write(list, "  ");
        assertEquals(list.getString(R.string.reply_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());

        sendAndReturn(list, write(list, "What a fine bridge"));
        assertEquals(list.getString(R.string.reply_success), ShadowToast.getTextOfLatestToast());
        // The sent reply reaches the list asynchronously; wait until rowOf finds its row.
        Await.until(() -> rowOf(rows, "What a fine bridge") >= 0);

        // The server flags this text, and the notice shown is reply_has_sensitive_words instead of
        // reply_success.
        sendAndReturn(list, write(list, "Looks like a scam to me"));
        assertEquals(list.getString(R.string.reply_has_sensitive_words), ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the reply screen is done and hands its result to the list. */
    private static void sendAndReturn(NewCommentListActitivy list, ReplyCommentActivity reply) throws Exception {
        // Sending is asynchronous and the reply screen finishes itself afterwards, so wait for
        // isFinishing before taking its result intent.
        Await.until(reply::isFinishing);
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
    }
}
