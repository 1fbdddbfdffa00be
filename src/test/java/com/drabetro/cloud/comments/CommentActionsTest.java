/*
 * Checks the action dialog that opens when a comment's text is tapped in the full comment list:
 * copy, report and delete. actionsOf inflates a fresh row for the given text from the list's
 * adapter, taps it and takes the latest dialog, so each call gets a new dialog. The copy test also
 * follows the timer thread the copy starts, and the delete test logs in as member 501 after the
 * list has loaded.
 */
package com.drabetro.cloud.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.Await;
import com.drabetro.cloud.activities.NewCommentListActitivy;
import com.xjmty.ksdqrmtzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CommentActionsTest extends CommentsFixture {

    /** Taps the comment's text and returns its actions. */
    private static Dialog actionsOf(PullToRefreshListView list, String content) {
        // A null convertView makes the adapter inflate a new row outside the ListView, and the
        // parent supplies its layout params. rowOf gives -1 for text that is not listed.
        View row = rows(list).getView(rowOf(list, content), null, list.getRefreshableView());
        row.findViewById(R.id.comment_content).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void copyPutsTheTextOnTheClipboardAndReportThanksOnce() throws Exception {
        NewCommentListActitivy screen = CommentListTest.openList();
        PullToRefreshListView list = screen.findViewById(R.id.comment_floor_listview);
        loaded(list);
        // This snapshot of live threads lets the copy's timer thread be picked out later as a new
        // one.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        actionsOf(list, "Comment 22 on the new bridge").findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Comment 22 on the new bridge", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        actionsOf(list, "Comment 22 on the new bridge").findViewById(R.id.tv_report).performClick();
        // The first report waits for the server's thanks toast; the second on the same comment
        // shows reported_comment at once, with no wait.
        Await.until(() -> screen.getString(R.string.thank_you_for_your_report).equals(ShadowToast.getTextOfLatestToast()));
        actionsOf(list, "Comment 22 on the new bridge").findViewById(R.id.tv_report).performClick();
        assertEquals(screen.getString(R.string.reported_comment), ShadowToast.getTextOfLatestToast());

        // The copy's timer clears the clipboard after 30 s, then ends its thread.
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).findFirst().get();
        // The 40-second limit leaves room past the 30-second delay before the clipboard is
        // checked.
        timer.join(40000);
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(timer.isAlive());
    }

    @Test
    public void deleteIsOfferedOnlyOnYourOwnCommentAndRemovesIt() throws Exception {
        NewCommentListActitivy screen = CommentListTest.openList();
        PullToRefreshListView list = screen.findViewById(R.id.comment_floor_listview);
        loaded(list);
        // Logging in after the list has loaded changes the dialog's offer at the next tap.
        logIn(screen, "501", "Alice");
        // Delete stays hidden on another member's comment, while the own comment hides report and
        // offers delete instead.
        assertEquals(View.GONE, actionsOf(list, "Comment 22 on the new bridge").findViewById(R.id.tv_delete).getVisibility());
        Dialog own = actionsOf(list, "Comment 21 on the new bridge");
        assertEquals(View.GONE, own.findViewById(R.id.tv_report).getVisibility());
        own.findViewById(R.id.tv_delete).performClick();
        // Waiting for both conditions shows that only the deleted comment left the list and its
        // neighbour is still there.
        Await.until(() -> rowOf(list, "Comment 21 on the new bridge") < 0 && rowOf(list, "Comment 22 on the new bridge") > 0);
        assertEquals(screen.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
    }
}
