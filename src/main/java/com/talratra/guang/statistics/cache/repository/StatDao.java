/*
 * Rows move 0 → 1 → 2 and are then deleted.
 */
package com.talratra.guang.statistics.cache.repository;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/** The statistics table's queries; values are passed as parameters. */
@Dao
public interface StatDao {
    @Query("SELECT COUNT(*) FROM stat WHERE status = 0")
    int getPendingCount();

    @Insert
    void insert(Stat stat);

    @Query("SELECT * FROM stat WHERE status = 0 ORDER BY id")
    List<Stat> queryPending();

    /**
     * Sets 1 whatever the row's current status.
     */
    @Query("UPDATE stat SET status = 1 WHERE sessionId IN (:sessionIds)")
    void markUploading(List<String> sessionIds);

    /**
     * Only rows still at 1 become 2; a row put back to 0 in the meantime stays pending and goes
     * again.
     */
    @Query("UPDATE stat SET status = 2 WHERE status = 1 AND sessionId IN (:sessionIds)")
    void updateUploadResults(List<String> sessionIds);

    /**
     * Puts every row left at 1 back to 0, where queryPending finds it again.
     */
    @Query("UPDATE stat SET status = 0 WHERE status = 1")
    void resetUploadingStatus();

    @Query("DELETE FROM stat WHERE status = 2")
    void deleteUploaded();
}
