/*
 * Opens the short-video comment sheet directly with a topic source id, an app id and a title, and
 * checks how it differs from the ordinary list. The title bar is hidden, the video comment bar
 * shows the default write hint, and the window sits at the bottom at three quarters of the screen
 * height. It then waits for the rows of topic 1001.
 */
package com.drabetro.cloud.comments;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.activities.ShortVideoCommentActitivy;
import com.drabetro.cloud.utils.ScreenUtils;
import com.xjmty.ksdqrmtzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoCommentTest extends CommentsFixture {

    @Test
    public void theShortVideoSheetHasItsOwnLookAndListsTheComments() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortVideoCommentActitivy.class)
                .putExtra("topicSourceId", "1001").putExtra("app_id", 1).putExtra("title", "A new bridge opens over the river");
        ShortVideoCommentActitivy sheet = Robolectric.buildActivity(ShortVideoCommentActitivy.class, intent).setup().get();

        assertEquals(View.GONE, sheet.findViewById(R.id.title_layout).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.rl_video_comment).getVisibility());
        assertEquals(sheet.getString(R.string.comment_write_desc), ((TextView) sheet.findViewById(R.id.comment_desc)).getText().toString());
        WindowManager.LayoutParams window = sheet.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, window.gravity);
        // Integer division runs first: a 1920-pixel screen gives 1920 / 4 * 3 = 1440, while 1001
        // gives 250 * 3 = 750 because the remainder is dropped before multiplying.
        assertEquals(ScreenUtils.getScreenHeight(sheet) / 4 * 3, window.height);

        // The same 24 rows as on the article screen for topic 1001: two headers, two hot comments
        // and the first 20 new ones.
        assertEquals(24, loaded((PullToRefreshListView) sheet.findViewById(R.id.comment_floor_listview)).getCount());
    }
}
