package com.talratra.guang.adcore.ad.material.repo.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Calendar;

import unnamed.TimeUtil;

/**
 * One shown material: the source (unitId), the code position (adId) and the material id
 * (additionalField), with the day of the year it was shown.
 */
@Entity(tableName = "material_info")
public class MaterialInfo {
    @PrimaryKey
    @NonNull
    public String uniqueId = "";
    public String unitId;
    public String adId;
    public String additionalField;
    public int insertDayInYear;

    public static MaterialInfo createInstance(String unitId, String additionalField, String adId) {
        MaterialInfo info = new MaterialInfo();
        info.unitId = unitId;
        info.additionalField = additionalField;
        info.adId = adId;
        // The key decides replacement: the DAO inserts with REPLACE, so the same material at the
        // same position keeps one row, stamped with the latest day.
        info.uniqueId = getSessionId(additionalField, adId);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(TimeUtil.currentTimeMillis());
        info.insertDayInYear = c.get(Calendar.DAY_OF_YEAR);
        return info;
    }

    /** The key of a material at a code position: the same for the record and for the lookup. */
    public static String getSessionId(String info, String adId) {
        // For example adId "p1" and info "m7" give "p1_m7"; a null part is written as the text
        // "null".
        return adId + "_" + info;
    }

    @NonNull
    public String getUniqueId() {
        return uniqueId;
    }
}
