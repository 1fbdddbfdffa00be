/*
 * Looks up locally stored praise records (ZanData rows in table "zans") through DbManager, either
 * by URL or by content id, optionally narrowed by site id. Rows go to the QueryCallback, and the
 * returned boolean is whatever DbManager.query reports.
 */
package com.drabetro.cloud.helper;

import android.content.Context;

import com.drabetro.cloud.entities.ZanData;
import com.cmstopcloud.librarys.utils.StringUtils;

import common.app.core.db.DbManager;
import common.db.core.callback.QueryCallback;

public class ZanHelper {

    public static boolean queryZanByUrl(Context context, QueryCallback<ZanData> listener, String url) {
        return DbManager.getInstance(context).query(listener, ZanData.class, "zans", " where url = ?", new String[]{url});
    }

    public static boolean queryZanByContentId(final Context context,
                                              QueryCallback<ZanData> listener,
                                              String contentId, String siteId) {
        // An empty siteId matches on content id alone with one parameter; otherwise both columns
        // are used. Example: siteId "12" gives two parameters. The where clause and params must
        // stay paired.
        String where = StringUtils.isEmpty(siteId) ? " where contentid = ?" : " where contentid = ? and siteid = ?";
        String[] params = StringUtils.isEmpty(siteId) ? new String[]{contentId} : new String[]{contentId, siteId};
        return DbManager.getInstance(context).query(listener, ZanData.class, "zans", where, params);
    }
}
