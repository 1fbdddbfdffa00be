package app.platform.core.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.xjmty.ksdqrmtzx.R;

/**
 * The read state of list items: a read item's key is kept with the time it was read, and its row's title turns grey.
 */
public class ReadStateUtils {

    /**
     * The key is saved with the time in milliseconds, even for rows without a news_item_title.
     * Those rows keep their title colour.
     */
    public static void markRead(Context context, View row, String key) {
        XmlUtils.getInstance(context).saveKey(key, System.currentTimeMillis());
        TextView title = row.findViewById(R.id.news_item_title);
        if (title != null) {
            title.setTextColor(context.getResources().getColor(R.color.color_999999));
        }
    }
}
