/*
 * Checks that RequestCacheHelper.clearExpired removes cached request rows by age. save() writes a
 * row to request_caches whose creation time is set back by the given milliseconds. saved() asks
 * DatabaseManager whether a row with that url exists.
 */
package com.drabetro.cloud.helper;

import static org.junit.Assert.assertTrue;

import com.drabetro.cloud.Await;
import com.drabetro.cloud.entities.RequestCacheEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.data.local.db.DatabaseManager;
import core.data.local.db.SimpleDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class RequestCacheHelperTest {

    private final SimpleDatabaseHelper<RequestCacheEntity> db = new SimpleDatabaseHelper<>(RuntimeEnvironment.getApplication());
    private final DatabaseManager manager = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());

    private void save(String url, long age) {
        RequestCacheEntity row = new RequestCacheEntity();
        row.setUrl(url);
        row.setContent("{}");
        // Backdating created_date gives the row its age without waiting.
        row.setCreated_date(System.currentTimeMillis() - age);
        manager.insert(db, row);
    }

    private boolean saved(String url) {
        return manager.exists(db, RequestCacheEntity.class, "request_caches", " where url = ?", new String[]{url});
    }

    @Test
    public void clearExpiredRemovesRowsOlderThanSevenDaysAndKeepsNewerOnes() throws Exception {
        // One day in milliseconds is 86,400,000; 8 days is 691,200,000 and 6 days is 518,400,000.
        long day = 24L * 3600 * 1000;
        save("old", 8 * day);
        save("new", 6 * day);
        // The clearing may finish later, so wait for "old" to go before checking that "new" is
        // kept. Rows 8 days old go and rows 6 days old stay.
        RequestCacheHelper.getInstance().clearExpired();
        Await.until(() -> !saved("old"));
        assertTrue(saved("new"));
    }
}
