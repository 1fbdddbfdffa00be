package common.db.core.callback;

import java.util.List;

/**
 * Receives the rows of a DbManager query.
 */
public interface QueryCallback<T> {
    /**
     * result is never null; it is empty when no row matched.
     */
    void onQuery(List<T> result);
}
