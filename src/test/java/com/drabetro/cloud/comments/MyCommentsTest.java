/*
 * Checks that a member's own comments are paged with the newest first. It uses a home activity as
 * the context and a callback that appends each delivered page to a list. The second load starts
 * only after the first page has arrived, so pages.get(0) is page 1 and pages.get(1) is page 2. The
 * failure callback throws, so an error message fails the test instead of leaving the wait to time
 * out.
 */
package com.drabetro.cloud.comments;

import static org.junit.Assert.assertEquals;

import com.drabetro.cloud.Await;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.entities.CommentRespEntity;
import com.drabetro.cloud.entities.ReplySendComment;
import com.drabetro.cloud.helper.CommentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCommentsTest extends CommentsFixture {

    @Test
    public void myCommentsAreTheMembersOwnNewestFirstAndPaged() throws Exception {
        HomeAppTabActivity home = Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
        List<CommentRespEntity> pages = new ArrayList<>();
        CommentHelper.MyCommentsCallback callback = new CommentHelper.MyCommentsCallback() {
            @Override
            public void onLoadSuccess(CommentRespEntity entity) {
                pages.add(entity);
            }

            @Override
            public void onLoadFailed(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        };
        // Asks for page 1 at 5 comments per page for member 501; the last argument is null.
        CommentHelper.loadMyComments(home, "501", 1, 5, callback, null);
        Await.until(() -> pages.size() == 1);
        CommentHelper.loadMyComments(home, "501", 2, 5, callback, null);
        Await.until(() -> pages.size() == 2);

        // total_number is the member's full count, 7, while the page holds only 5. Page 2
        // therefore holds the remaining 2, and its second row, "Comment 3", is the member's oldest
        // comment.
        assertEquals(7, pages.get(0).total_number);
        List<ReplySendComment> first = pages.get(0).comments;
        assertEquals(5, first.size());
        assertEquals("Comment 21 on the new bridge", first.get(0).content);
        assertEquals("1001", first.get(0).topic_source_id);
        assertEquals(501, first.get(4).passport.user_id);
        assertEquals("Comment 3 on the new bridge", pages.get(1).comments.get(1).content);
    }
}
