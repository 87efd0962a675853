package com.talratra.guang.statistics.cache.repository;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One statistics event waiting in the local table: pending (0), uploading (1) or uploaded (2).
 * Rows are marked and confirmed by their sessionId.
 */
@Entity(tableName = "stat")
public class Stat {
    public static final int PENDING = 0;
    public static final int UPLOADING = 1;
    public static final int UPLOADED = 2;

    /**
     * autoGenerate gives increasing ids, and queryPending relies on them for insertion order.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    /**
     * Status updates match on sessionId, not id, so rows sharing a sessionId change together.
     */
    @NonNull
    public String sessionId = "";
    public String businessId;
    /** The event's params as JSON text. */
    public String content;
    public int status = PENDING;
    public long createTime;

    @Override
    public String toString() {
        return "Stat{" + sessionId + ", " + businessId + ", status=" + status + "}";
    }
}
