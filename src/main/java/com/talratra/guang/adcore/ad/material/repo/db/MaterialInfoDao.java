/*
 * Room queries over material_info: rows are added or replaced by their uniqueId key, then read or
 * counted by the day of the year they were stamped with.
 */
package com.talratra.guang.adcore.ad.material.repo.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface MaterialInfoDao {
    /**
     * REPLACE means a second insert with the same uniqueId (adId + "_" + additionalField)
     * overwrites the earlier row, so the material moves to the newer day instead of being kept
     * twice.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MaterialInfo materialInfo);

    @Query("SELECT * FROM material_info WHERE insertDayInYear = :dayInYear")
    List<MaterialInfo> queryByDay(int dayInYear);

    @Query("SELECT COUNT(*) FROM material_info WHERE insertDayInYear = :dayInYear")
    int countByDay(int dayInYear);
}
