package com.talratra.guang.adcore.ad.material.repo.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/** Today's shown materials, one database file per process (see MaterialInfoCache). */
@Database(entities = {MaterialInfo.class}, version = 1, exportSchema = false)
public abstract class MaterialInfoDatabase extends RoomDatabase {
    // Room generates this DAO; any change to MaterialInfo's columns needs a higher version.
    public abstract MaterialInfoDao materialInfoDao();
}
